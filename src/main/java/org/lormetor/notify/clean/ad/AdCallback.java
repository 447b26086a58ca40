/*
 * Receives one result of an ad request: either the loaded ad or an error code.
 */
package org.lormetor.notify.clean.ad;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 加载广告回调
 */
public interface AdCallback {
    void onAdLoaded(NativeAd ad);
    void onAdFailed(NativeErrorCode error);
}
