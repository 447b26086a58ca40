package org.calnelix.libathene;

import android.util.Log;

/** Logs the outcome of each ad request. */
public class AdLoadStats {
    private static final String TAG = "AdLoadStats";

    public static void logFailure(String requestId, String position, int code, String message) {
        Log.d(TAG, "fail " + requestId + " " + position + " code=" + code + " " + message);
    }

    public static void logSuccess(String requestId, String position, int code, int count, boolean fromCache, String app) {
        Log.d(TAG, "ok " + requestId + " " + position + " code=" + code + " ads=" + count
                + " cache=" + fromCache + " app=" + app);
    }
}
