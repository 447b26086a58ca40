package org.screen.trigger;

import android.content.Context;

/**
 * Keeps when and how often the screen woke the core, in the "screen_trigger" prefs.
 */
public class ScreenTrigger {

    public static void onTrigger(Context context, boolean force) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("screen_trigger", Context.MODE_PRIVATE);
        prefs.edit().putLong("last_time", System.currentTimeMillis()).putInt("count", prefs.getInt("count", 0) + 1).apply();
    }
}
