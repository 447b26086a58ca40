/*
 * Describes one source's load outcome as a "source_result" event, built with chained setters over
 * the inherited Bundle.
 */
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParams;

/** The result of one source's load. */
public class LoadResultEvent extends ReportEvent {

    public LoadResultEvent(String trackKey) {
        super("source_result", trackKey);
    }

    public LoadResultEvent fill(RequestParams request, String mId, NativeErrorCode code, String errorMessage) {
        putRequest(request, mId);
        // A null code stores error_code as null rather than failing, and the message is stored as
        // given, null included.
        putError(code);
        fields.putString("error_message", errorMessage);
        return this;
    }

    public LoadResultEvent setResultCode(int resultCode) {
        fields.putInt("result_code", resultCode);
        return this;
    }

    public LoadResultEvent setExtra(String extra) {
        fields.putString("extra", extra);
        return this;
    }
}
