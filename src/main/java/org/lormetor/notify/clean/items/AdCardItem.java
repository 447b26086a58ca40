/*
 * Row model reporting TYPE_AD_CARD that holds one NativeAd, which stays null until setAd is
 * called.
 */
package org.lormetor.notify.clean.items;

import org.galvalor.stark.nativeads.NativeAd;

public class AdCardItem implements CleanItem {

    private NativeAd ad;

    public NativeAd getAd() {
        return ad;
    }

    public void setAd(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public int getType() {
        return TYPE_AD_CARD;
    }
}
