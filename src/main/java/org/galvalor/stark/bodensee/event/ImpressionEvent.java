/*
 * Builds an "ad_impression" event with chained setters that put fields into the inherited Bundle
 * and return this; calling a setter twice overwrites its field.
 */
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.RequestParams;

public class ImpressionEvent extends ReportEvent {

    public ImpressionEvent(String trackKey) {
        super("ad_impression", trackKey);
    }

    /**
     * Here mId comes before adId, unlike ClickEvent; mId goes to source through putRequest.
     */
    public ImpressionEvent setRequestInfo(RequestParams request, String mId, String adId) {
        putRequest(request, mId);
        fields.putString("ad_id", adId);
        return this;
    }

    /** The same as setRequestInfo. */
    public ImpressionEvent fill(RequestParams request, String mId, String adId) {
        return setRequestInfo(request, mId, adId);
    }

    public ImpressionEvent setResult(String result) {
        fields.putString("result", result);
        return this;
    }

    public ImpressionEvent setExtra(String extra) {
        fields.putString("extra", extra);
        return this;
    }
}
