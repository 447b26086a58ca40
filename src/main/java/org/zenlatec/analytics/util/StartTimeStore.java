/*
 * Returns a start time kept in the "analytics_start" preferences. The first call records the
 * current time, and every later call returns that time.
 */
package org.zenlatec.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time of the app's first analytics start, kept in preferences.
 */
public class StartTimeStore {
    public static long getStartTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytics_start", Context.MODE_PRIVATE);
        long start = prefs.getLong("start_time", 0L);
        // A stored 0 counts as never set, so the first call stores the current time. apply writes
        // it to disk in the background.
        if (start == 0L) {
            start = System.currentTimeMillis();
            prefs.edit().putLong("start_time", start).apply();
        }
        return start;
    }
}
