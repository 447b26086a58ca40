package com.fantasy.manager;

import android.content.Context;
import android.content.Intent;

import com.fantasy.manager.api.ModuleRequest;

import java.util.ArrayList;

/**
 * Asks for the ids of features that are not agreed (all are where consent is not required)
 * through the consent module's own dialog (ConsentActivity).
 */
public class ModuleManager {

    public static void requestModules(Context context, ArrayList<ModuleRequest> modules) {
        for (ModuleRequest module : modules) {
            if (ConsentManager.isDataAgreed(context, module.getFeature(), module.getIds())) {
                continue;
            }
            Intent intent = new Intent(context, ConsentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ConsentActivity.EXTRA_MODULE, module.getFeature());
            intent.putExtra(ConsentActivity.EXTRA_KEYS, module.getIds());
            context.startActivity(intent);
        }
    }
}
