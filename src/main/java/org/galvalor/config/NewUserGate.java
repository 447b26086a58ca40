package org.galvalor.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * New users (installed less than a day ago) get the new-user variant of a .prop value, the
 * same key with ".new" appended, where the file has one.
 */
public class NewUserGate {
    static final long NEW_USER_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isNewUser(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed < NEW_USER_MILLIS;
        } catch (Exception e) {
            return false;
        }
    }

    /** The value for this user, or null when the file has none. */
    public static String getProp(BasicProp prop, String key) {
        String value = isNewUser(prop.getContext()) ? prop.get(key + ".new") : null;
        return value != null ? value : prop.get(key);
    }

    public static String getPropWithDefault(BasicProp prop, String key, String def) {
        String value = getProp(prop, key);
        return value != null ? value : def;
    }
}
