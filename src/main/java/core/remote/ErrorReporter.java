package core.remote;

import android.util.Log;

/**
 * Reports a failed call to the analytics service by its code.
 */
public final class ErrorReporter {
    public static void report(int code) {
        Log.w("ErrorReporter", "analytics service call failed, code " + code);
    }
}
