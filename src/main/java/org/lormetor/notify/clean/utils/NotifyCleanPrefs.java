package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notify clean preferences file.
 */
public class NotifyCleanPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("notify_clean", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
