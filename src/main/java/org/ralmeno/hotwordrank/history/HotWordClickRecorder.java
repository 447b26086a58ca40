package org.ralmeno.hotwordrank.history;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ids of the hot words that were tapped, each with the time of its last tap.
 */
public class HotWordClickRecorder {
    public static final String PREFS_NAME = "hotword_click_history";

    private static HotWordClickRecorder instance;

    private final SharedPreferences prefs;

    private HotWordClickRecorder(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized HotWordClickRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new HotWordClickRecorder(context);
        }
        return instance;
    }

    public void record(int hotwordId) {
        prefs.edit().putLong(String.valueOf(hotwordId), System.currentTimeMillis()).apply();
    }
}
