/*
 * Pins every read and write to one preferences file name, so callers pass only a key and a default
 * or value.
 */
package org.galvalor.stark.share;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/** The ads part's own preferences. */
public class StarkSharedPref {
    /**
     * Renaming this would make values stored under the old name unreachable through these methods.
     */
    private static final String FILE = "stark_shared_pref";

    public static String getString(Context context, String key, String def) {
        return SharedPref.getString(context, FILE, key, def);
    }

    public static void setString(Context context, String key, String value) {
        SharedPref.setString(context, FILE, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return SharedPref.getInt(context, FILE, key, def);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setInt(context, FILE, key, value);
    }
}
