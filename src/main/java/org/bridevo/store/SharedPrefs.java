/*
 * Adds put-named aliases for three of SharedPref's setters, each forwarding unchanged, so defaults
 * and write behaviour are SharedPref's.
 */
package org.bridevo.store;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * SharedPref's reads and writes, with writes named put.
 */
public class SharedPrefs extends SharedPref {

    /**
     * Booleans have no put alias here; callers use setBoolean.
     */
    public static void putString(Context context, String file, String key, String value) {
        setString(context, file, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        setInt(context, file, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        setLong(context, file, key, value);
    }
}
