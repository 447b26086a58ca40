/*
 * Checks and grants consent per feature or per module name, using the modules declared through
 * ExposedDataUtils. Their ModuleData.checked flags already reflect ConsentManager.isAgreed.
 * Granting writes every data key of the feature through ConsentManager.updateConsent.
 */
package com.fantasy.manager;

import android.content.Context;

import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.GdprModule;
import com.fantasy.manager.utils.ExposedDataUtils;

import java.util.ArrayList;

/**
 * Grants by feature, and checks by module and data names, over the consent that ConsentManager
 * keeps.
 */
public class FantasyManager {

    /**
     * A feature with no declared modules or data counts as granted. Where consent is not required
     * every item is checked, so this returns true.
     */
    public static boolean isFeatureGranted(Context context, String group, String feature) {
        for (GdprModule module : ExposedDataUtils.getExposedData(context, group, feature).getModules()) {
            for (GdprModule.ModuleData data : module.getDataList()) {
                if (!data.checked) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For an undeclared feature the request list stays empty and no keys are written.
     */
    public static void grantFeature(Context context, String group, String feature) {
        ArrayList<ConsentRequest> requests = new ArrayList<>();
        for (GdprModule module : ExposedDataUtils.getExposedData(context, group, feature).getModules()) {
            ConsentRequest request = new ConsentRequest();
            request.setModuleId(module.getModuleId());
            for (GdprModule.ModuleData data : module.getDataList()) {
                request.getDataKeys().add(data.dataKey);
            }
            requests.add(request);
        }
        ConsentManager.updateConsent(context, requests);
    }

    /** True when each named data item of each module of that name is agreed. */
    public static boolean isModuleGranted(Context context, String moduleName, ArrayList<String> dataNames) {
        for (GdprModule module : ExposedDataUtils.getAllModules(context)) {
            // A moduleName that matches no module leaves the loop without a false, so the method
            // returns true.
            if (!module.getModuleName().equals(moduleName)) {
                continue;
            }
            for (GdprModule.ModuleData data : module.getDataList()) {
                // Requested names that the module does not declare are ignored, and items with
                // other names are not checked.
                if (dataNames.contains(data.name) && !data.checked) {
                    return false;
                }
            }
        }
        return true;
    }
}
