package com.fantasy.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fantasy.core.FantasyCore;
import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.DataItem;
import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's consent for each module's data items in preferences on the device.
 */
public class ConsentManager {
    static final String PREFS = "fantasy_consent";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Where consent is not required, every data item counts as agreed. */
    public static boolean isAgreed(Context context, String moduleId, String dataKey) {
        return !FantasyCore.isConsentRequired(context) || prefs(context).getBoolean(moduleId + ":" + dataKey, false);
    }

    public static boolean hasAnyAgreement(Context context) {
        return prefs(context).getAll().containsValue(Boolean.TRUE);
    }

    /** True when every key of the module is agreed. */
    public static boolean isDataAgreed(Context context, String moduleId, ArrayList<String> dataKeys) {
        for (String key : dataKeys) {
            if (!isAgreed(context, moduleId, key)) {
                return false;
            }
        }
        return true;
    }

    /** Stores the keys of each request as agreed. */
    public static void updateConsent(Context context, List<ConsentRequest> requests) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (ConsentRequest request : requests) {
            for (String key : request.getDataKeys()) {
                editor.putBoolean(request.getModuleId() + ":" + key, true);
            }
        }
        editor.apply();
    }

    /**
     * Nothing is reported when all items are agreed, as they are where consent is not required.
     * Else the caller's guide is asked for; if it shows none, the items stay removed (a fallback).
     */
    public static void requestData(Context context, ExposedDataWrapper wrapper, ConsentCallback callback) {
        ArrayList<DataItem> pending = new ArrayList<>();
        ArrayList<ConsentRequest> requests = new ArrayList<>();
        for (GdprModule module : wrapper.getModules()) {
            ConsentRequest request = new ConsentRequest();
            request.setModuleId(module.getModuleId());
            for (GdprModule.ModuleData data : module.getDataList()) {
                if (!isAgreed(context, module.getModuleId(), data.dataKey)) {
                    pending.add(new DataItem(module.getModuleId(), data.dataKey));
                    request.getDataKeys().add(data.dataKey);
                }
            }
            if (!request.getDataKeys().isEmpty()) {
                requests.add(request);
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        if (!callback.onShowGuide(requests.get(0))) {
            callback.onItemsRemoved(true, pending);
        }
    }
}
