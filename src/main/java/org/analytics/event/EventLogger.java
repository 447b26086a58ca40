package org.analytics.event;

import android.os.Bundle;
import android.util.Log;

/**
 * Logs the parts' events by their name ("name_s").
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logEvent(Bundle bundle) {
        Log.i(TAG, bundle.getString("name_s") + " " + bundle);
    }
}
