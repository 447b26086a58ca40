package org.lormetor.notify.clean.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether this device can clean memory, and the time of the last clean.
 */
public class NotifyCleanUtils {

    public static boolean isCleanSupported(Context context) {
        return context.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager;
    }

    public static void markCleaned(Context context) {
        NotifyCleanPrefs.putLong(context, "sp_key_notify_clean_last_time", System.currentTimeMillis());
    }
}
