/*
 * Reports one ad's preparation as an "ad_result" event; its setters fill the inherited Bundle and
 * return this for chaining.
 */
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParams;

/** The result of one ad's preparation. */
public class ReportEventBuilder extends ReportEvent {

    public ReportEventBuilder(String trackKey) {
        super("ad_result", trackKey);
    }

    /**
     * A null request leaves out unit, placement and session; a null code stores error_code as
     * null.
     */
    public ReportEventBuilder setResult(RequestParams request, String mId, String adId, NativeErrorCode code) {
        putRequest(request, mId);
        fields.putString("ad_id", adId);
        putError(code);
        return this;
    }

    public ReportEventBuilder setValue(String value) {
        fields.putString("value", value);
        return this;
    }
}
