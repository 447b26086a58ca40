package org.analytics.event;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the parts' events and counts them by their name ("name_s").
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static final Map<String, Integer> COUNTS = new HashMap<>();

    public static synchronized void logEvent(Bundle bundle) {
        String name = bundle.getString("name_s");
        Integer count = COUNTS.get(name);
        COUNTS.put(name, count == null ? 1 : count + 1);
        Log.i(TAG, name + " " + bundle);
    }

    /** How many events of that name were logged in this process. */
    public static synchronized int getCount(String name) {
        Integer count = COUNTS.get(name);
        return count == null ? 0 : count;
    }
}
