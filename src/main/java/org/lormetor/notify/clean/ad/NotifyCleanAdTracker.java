/*
 * Keeps a running count of clean screen visits in the notify_clean preferences, through one
 * instance over the application context.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.lormetor.notify.clean.utils.NotifyCleanPrefs;

/**
 * Counts the visits of the clean screen.
 */
public class NotifyCleanAdTracker {
    private static volatile NotifyCleanAdTracker instance;
    private final Context appContext;

    public static NotifyCleanAdTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdTracker.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NotifyCleanAdTracker(Context context) {
        appContext = context;
    }

    public void track() {
        // An absent key reads as 0, so the first track stores 1, the next 2.
        int visits = NotifyCleanPrefs.getInt(appContext, "sp_key_notify_clean_visit_count", 0);
        NotifyCleanPrefs.putInt(appContext, "sp_key_notify_clean_visit_count", visits + 1);
    }
}
