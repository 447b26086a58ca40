package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core's own flags and times, in the "neptune_store" prefs.
 */
public class PrefStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_store", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
