/*
 * Every adapter extends this base. CustomEventLoader builds it by reflection, checks isSupport,
 * calls initSdk once per class with the application context, and then calls loadNativeAd, whose
 * listener gets either the loaded ads or an error code.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.galvalor.stark.support.adbase.StarkAdSupport;

/**
 * The base of an ad network adapter, made by CustomEventLoader from a source name.
 */
public abstract class CustomEventNative {

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener,
                                                      Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void destroy();

    public abstract boolean initSdk(Context context);

    protected abstract boolean isSupport();

    /**
     * Reads the shared personalized-ads setting from StarkAdSupport.
     */
    protected boolean isPersonalizedAdEnable() {
        return StarkAdSupport.isPersonalizedAdEnable();
    }
}
