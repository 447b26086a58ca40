package com.fantasy.manager;

import android.content.Context;

/**
 * Records when a feature that rests on consent was last used.
 */
public class FeatureManager {

    public static void recordFeature(Context context, String group, String feature) {
        context.getApplicationContext().getSharedPreferences("fantasy_features", Context.MODE_PRIVATE)
                .edit().putLong(group + "/" + feature, System.currentTimeMillis()).apply();
    }
}
