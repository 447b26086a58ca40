/*
 * Each public method maps one event to a name and a detail string and passes them to log. log
 * builds one analytics bundle per event, carrying the session's source, placement and session id.
 */
package org.galvalor.stark.reward.report;

import android.content.Context;
import android.os.Bundle;

import org.analytics.event.EventLogger;

import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.report.model.ReportParams;

/** Reports rewarded-video events of a session; without session data nothing is sent. */
public class RewardReporter {
    public static void reportRequest(Context context, ReportParams params) {
        log("request", params, "");
    }

    public static void reportResult(Context context, ReportParams params, int result, RewardErrorCode code, String detail) {
        // Joins the parts with spaces, using the enum name rather than its report code: 0,
        // NETWORK_NO_FILL and "x" give "0 NETWORK_NO_FILL x".
        log("result", params, result + " " + code + " " + detail);
    }

    public static void reportClick(Context context, ReportParams params, String detail) {
        log("click", params, detail);
    }

    public static void reportImpression(Context context, ReportParams params, String detail) {
        log("impression", params, detail);
    }

    private static void log(String event, ReportParams params, String detail) {
        if (params != null) {
            Bundle bundle = new Bundle();
            // The event name is prefixed, so "click" becomes "reward_click".
            bundle.putString("name_s", "reward_" + event);
            bundle.putString("source", params.eventType);
            bundle.putString("placement_id", params.placementId);
            bundle.putString("session_id", params.sessionId);
            bundle.putString("detail", detail);
            EventLogger.logEvent(bundle);
        }
    }
}
