/*
 * Builds an "ad_click" event with chained setters; each puts fields into the shared Bundle and
 * returns this.
 */
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.StaticNativeAd;

public class ClickEvent extends ReportEvent {

    public ClickEvent(String trackKey) {
        super("ad_click", trackKey);
    }

    /**
     * The argument order is adId then mId, the reverse of ImpressionEvent's; swapping them puts
     * the source into ad_id.
     */
    public ClickEvent setRequestInfo(RequestParams request, String adId, String mId) {
        putRequest(request, mId);
        fields.putString("ad_id", adId);
        return this;
    }

    /** The same as setRequestInfo. */
    public ClickEvent fill(RequestParams request, String adId, String mId) {
        return setRequestInfo(request, adId, mId);
    }

    /**
     * Only the ad's title is copied into the event.
     */
    public ClickEvent setAd(StaticNativeAd ad) {
        fields.putString("title", ad.getTitle());
        return this;
    }

    public ClickEvent setResult(String result) {
        fields.putString("result", result);
        return this;
    }

    public ClickEvent setExtra(String extra) {
        fields.putString("extra", extra);
        return this;
    }
}
