/*
 * Logs one event per ad request outcome: each entry point takes the shared fields from stats, adds
 * its own, and hands the Bundle to EventLogger. A failure carries the error message; a success
 * carries the ad count, whether it came from cache, and the app.
 */
package org.calnelix.libathene;

import android.os.Bundle;

import org.analytics.event.EventLogger;

/** Sends the outcome of each ad request to the app's event log. */
public class AdLoadStats {

    public static void logFailure(String requestId, String position, int code, String message) {
        Bundle bundle = stats("athene_ad_fail", requestId, position, code);
        bundle.putString("message", message);
        EventLogger.logEvent(bundle);
    }

    public static void logSuccess(String requestId, String position, int code, int count, boolean fromCache, String app) {
        Bundle bundle = stats("athene_ad_ok", requestId, position, code);
        bundle.putInt("count", count);
        bundle.putBoolean("from_cache", fromCache);
        bundle.putString("app", app);
        EventLogger.logEvent(bundle);
    }

    /**
     * Builds the fields both events share; the event name goes into the Bundle under "name_s"
     * rather than as a separate argument.
     */
    private static Bundle stats(String name, String requestId, String position, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("request_id", requestId);
        bundle.putString("position", position);
        bundle.putInt("code", code);
        return bundle;
    }
}
