/*
 * Reads and writes single values in the private preferences file control_strategy, always through
 * the application context, so every caller gets the same file. Each put uses its own editor with
 * apply, which writes to disk in the background while later reads in this process already see the
 * value. Two puts are not one atomic change.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The control strategy's preferences file; absent keys read as 0, 0L or false.
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("control_strategy", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
