/*
 * Logs an "ad_request" event through EventReporter with unit, session and source fields. A report
 * built from loader parameters has no source, so it marks a request for the whole unit.
 */
package org.galvalor.stark.bodensee;

import android.content.Context;

import org.galvalor.stark.bodensee.event.ReportEvent;
import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.RequestParams;

/** Reports each request: of an ad unit, or of one source. */
public class AdRequestReporter {

    public static void report(Context context, AdLoaderParameters params) {
        EventReporter.report(context, new RequestEvent(params.getUnitId(), null, params.getSessionId()));
    }

    /**
     * mId is written as the source field, giving one event per source requested.
     */
    public static void reportRequest(Context context, RequestParams request, String mId) {
        EventReporter.report(context, new RequestEvent(request.unitId, mId, request.sessionId));
    }

    /** The same as reportRequest. */
    public static void report(Context context, RequestParams request, String mId) {
        reportRequest(context, request, mId);
    }

    private static class RequestEvent extends ReportEvent {
        RequestEvent(String unitId, String mId, String sessionId) {
            // Request events carry no track key, so track_key is stored as null.
            super("ad_request", null);
            fields.putString("unit_id", unitId);
            fields.putString("source", mId);
            fields.putString("session_id", sessionId);
        }
    }
}
