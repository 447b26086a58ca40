/*
 * Holds the clean feature's consent settings as static, shared state: the module ids to ask for,
 * the permission names to show and a message. The module list gets two default ids on first use,
 * either from the dialog request here or from the controller's consent check. Permission names are
 * read from exposed consent data and cached in the static list after the first read that finds
 * any.
 */
package org.lormetor.notify.clean;

import android.content.Context;
import android.text.TextUtils;

import com.fantasy.manager.ModuleManager;
import com.fantasy.manager.api.GdprModule;
import com.fantasy.manager.api.ModuleRequest;
import com.fantasy.manager.utils.ExposedDataUtils;

import java.util.ArrayList;

import org.lormetor.notify.clean.ad.CleanConfig;

/**
 * Notify Clean 的 Gdpr 权限配置
 */
public class NotifyCleanGdprConfig {

    /**
     * Set as a side effect of getPermissionNames; it stays empty until that method reads the
     * modules.
     */
    public static String gdprMessage = "";

    public static ArrayList<String> moduleIds = new ArrayList<>();
    public static ArrayList<String> permissionNames = new ArrayList<>();

    /**
     * 请求 FM_15 功能所需模块的授权
     */
    public static void showGdprDialog(Context context){

        if (moduleIds.isEmpty()) {
            moduleIds.add("MD_14");
            moduleIds.add("MD_44");
        }
        ModuleRequest moduleRequest = new ModuleRequest();
        moduleRequest.setIds(moduleIds);
        moduleRequest.setFeature("FM_15");
        ArrayList<ModuleRequest> list = new ArrayList<>();
        list.add(moduleRequest);
        ModuleManager.requestModules(context, list);
    }


    public static ArrayList<String> getPermissionNames(Context context) {
        // The cache holds only once a name has been added; a read that finds no names leaves the
        // list empty, so the next call reads again.
        if (!permissionNames.isEmpty()) {
            return permissionNames;
        }
        ArrayList<GdprModule> moduleList = ExposedDataUtils.getExposedData(context,
                "g_notifyclean_c", "notify_clean_feature").getModules();
        for (GdprModule module : moduleList) {
            ArrayList<GdprModule.ModuleData> dataList = module.getDataList();
            try {
                // Overwritten for each module, so the first description of the last module wins;
                // an empty or missing description list falls back to the fixed English text.
                gdprMessage = module.getDescriptions().get(0);
            } catch (Exception e) {
                gdprMessage="In order to help you clean your phone's junk, release your phone's memory and boost your phone's speed, we need access your following data";
            }

            for (GdprModule.ModuleData data : dataList) {
                // Null entries and entries with an empty name are skipped; duplicate names across
                // modules are added again.
                if (data == null || TextUtils.isEmpty(data.name)) {
                    continue;
                }
                permissionNames.add(data.name);
            }
        }
        return permissionNames;
    }


    public static boolean isCleanEnabled(Context context) {
        // Only a clean type of 2 counts as enabled; any other value sends the controller through
        // the consent check.
        return CleanConfig.getInstance(context).getCleanType() == 2;
    }
}
