package org.galvalor.settings.local;

import android.content.Context;
import android.content.SharedPreferences;

import org.galvalor.config.NewUserGate;

/**
 * Local overrides of config values: a value stored (as text) under an override key in the
 * preferences file "local_config" wins over the default.
 */
public class LocalConfigProvider {
    public static final String PREFS = "local_config";

    /** A new user's override under newUserKey wins; then the override under key; then def. */
    public String resolve(Context context, String key, String newUserKey, String def) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (newUserKey != null && prefs.contains(newUserKey) && NewUserGate.isNewUser(context)) {
            return prefs.getString(newUserKey, def);
        }
        return prefs.getString(key, def);
    }

    public String resolve(Context context, String key, String def) {
        return resolve(context, key, null, def);
    }

    /** An override that is no number leaves the default. */
    public long resolve(Context context, String key, long def) {
        try {
            return Long.parseLong(resolve(context, key, null, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int resolve(Context context, String key, int def) {
        long value = resolve(context, key, (long) def);
        return value == (int) value ? (int) value : def;
    }

    public int getInt(Context context, String key, int def) {
        return resolve(context, key, def);
    }

    public long getLong(Context context, String key, long def) {
        return resolve(context, key, def);
    }

    public String getString(Context context, String key, String def) {
        return resolve(context, key, def);
    }

    public int getIntWithNewUser(Context context, String key, int def) {
        return resolve(context, key, def);
    }

    public long getLongWithNewUser(Context context, String key, long def) {
        return resolve(context, key, def);
    }

    public String getStringWithNewUser(Context context, String key, String def) {
        return resolve(context, key, def);
    }

    public String getStringWithNewUser(Context context, String key, String newUserKey, String def) {
        return resolve(context, key, newUserKey, def);
    }
}
