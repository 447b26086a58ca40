package org.welmero.stat;

import android.os.Bundle;

/**
 * Hands the core's statistics events to the logger that the app set; without one they are dropped.
 */
public class StatReporter {
    static final String DEFAULT_TAG = "neptune";

    private static volatile StatLogger logger;

    public static void setLogger(StatLogger statLogger) {
        logger = statLogger;
    }

    public static void report(int eventId, Bundle bundle, boolean immediate) {
        reportWithTag(eventId, DEFAULT_TAG, bundle, immediate);
    }

    public static void reportWithTag(int eventId, String tag, Bundle bundle, boolean immediate) {
        StatLogger current = logger;
        if (current != null) {
            current.logEvent(eventId, tag, bundle);
        }
    }
}
