/*
 * Wraps the calling process's SharedPreferences with static getters and setters by value type.
 * Each call opens the named file afresh, and a getter returns its default when the key is absent.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes of this process's preferences, by file, key and default.
 */
public class SharedPref {

    /**
     * Goes through the application context, so any Context of the app reaches the same file;
     * MODE_PRIVATE keeps the file to this app.
     */
    static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background. A read
     * right afterwards sees the new value, but the disk write can still be pending.
     */
    public static void setString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void setInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void setLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    /** The strings stored as a set under the key, or null when there are none. */
    public static List<String> getStringList(Context context, String file, String key) {
        // The set is copied into a new list, so changes to the list never reach the stored set.
        // The list follows the set's iteration order.
        Set<String> set = prefs(context, file).getStringSet(key, null);
        return set == null ? null : new ArrayList<>(set);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
