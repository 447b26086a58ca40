/*
 * Reads and writes long and int values in the one notify_clean preferences file through
 * SharedPref, passing the caller's default along.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The notify clean preferences file.
 */
public class NotifyCleanPrefs {
    /**
     * Shared file name, so every key here lives in the same preferences file.
     */
    private static final String FILE = "notify_clean";

    public static long getLong(Context context, String key, long def) {
        return SharedPref.getLong(context, FILE, key, def);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLong(context, FILE, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return SharedPref.getInt(context, FILE, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPref.setInt(context, FILE, key, value);
    }
}
