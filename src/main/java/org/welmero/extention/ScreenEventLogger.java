package org.welmero.extention;

import android.util.Log;

/**
 * Logs the screen events that woke the core's tasks.
 */
public class ScreenEventLogger {

    public static void log(String message) {
        Log.i("neptune.screen", message != null ? message : "screen event");
    }
}
