/*
 * Thin wrappers over SharedPref, all bound to FILE, so callers pass only a key and a default; only
 * boolean and long values are offered.
 */
package org.welmero.extention;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The core's own flags and times, in the "neptune_store" prefs.
 */
public class PrefStore {
    /**
     * Renaming this file would hide every value stored under the old name.
     */
    private static final String FILE = "neptune_store";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return SharedPref.getBoolean(context, FILE, key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, FILE, key, value);
    }

    public static long getLong(Context context, String key, long def) {
        return SharedPref.getLong(context, FILE, key, def);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(context, FILE, key, value);
    }
}
