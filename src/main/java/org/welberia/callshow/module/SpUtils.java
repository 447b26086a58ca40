/*
 * Static wrappers that read and write boolean, int and long values under caller-given keys, all in
 * the one preferences file named by FILE, through SharedPref. Each getter passes its defValue on
 * unchanged.
 */
package org.welberia.callshow.module;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * Call show's stored values, in one preferences file.
 */
public class SpUtils {
    /**
     * Every getter and setter here passes this name, so keys only need to be unique among call
     * show's own values.
     */
    private static final String FILE = "call_show";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, FILE, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, FILE, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return SharedPref.getInt(context, FILE, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPref.setInt(context, FILE, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return SharedPref.getLong(context, FILE, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLong(context, FILE, key, value);
    }
}
