/*
 * Builds a "unit_result" event for a whole ad unit, so it has no track key and no source; the unit
 * and session come from the loader parameters.
 */
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.NativeErrorCode;

/** The outcome of one load of an ad unit. */
public class RequestEventBuilder extends ReportEvent {

    public RequestEventBuilder() {
        super("unit_result", null);
    }

    public RequestEventBuilder setParameters(AdLoaderParameters params) {
        fields.putString("unit_id", params.getUnitId());
        fields.putString("session_id", params.getSessionId());
        return this;
    }

    public RequestEventBuilder setReportType(int type) {
        fields.putInt("type", type);
        return this;
    }

    /**
     * success and type are stored as the given ints; nothing here limits their range.
     */
    public RequestEventBuilder setSuccess(int success) {
        fields.putInt("success", success);
        return this;
    }

    public RequestEventBuilder setErrorCode(NativeErrorCode code) {
        putError(code);
        return this;
    }
}
