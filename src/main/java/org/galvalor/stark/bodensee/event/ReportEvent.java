/*
 * Base for the ad report events: holds the event name and a Bundle of fields that subclasses fill,
 * with package-private helpers for the request and error fields.
 */
package org.galvalor.stark.bodensee.event;

import android.os.Bundle;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParams;

/**
 * One ad event for the reports: a name and its fields.
 */
public class ReportEvent {
    public final String name;
    public final Bundle fields = new Bundle();

    protected ReportEvent(String name, String trackKey) {
        this.name = name;
        fields.putString("track_key", trackKey);
    }

    /**
     * source is always written, even when null; the unit, placement and session fields are written
     * only when request is non-null.
     */
    void putRequest(RequestParams request, String mId) {
        fields.putString("source", mId);
        if (request != null) {
            fields.putString("unit_id", request.unitId);
            fields.putString("placement_id", request.placementId);
            fields.putString("session_id", request.sessionId);
        }
    }

    void putError(NativeErrorCode code) {
        fields.putString("error_code", code == null ? null : code.code);
    }

    @Override
    public String toString() {
        return name + fields;
    }
}
