package org.galvalor.stark.share;

import android.content.Context;
import android.content.SharedPreferences;

/** The ads part's own preferences. */
public class StarkSharedPref {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("stark_shared_pref", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
