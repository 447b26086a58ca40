package org.galvalor.stark.nativeads;

/**
 * One ad as an adapter delivers it; it tells its NativeAd of impressions and clicks.
 */
public abstract class BaseNativeAd {

    interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private NativeEventListener nativeEventListener;

    void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    protected void notifyAdImpressed() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdImpressed();
        }
    }

    protected void notifyAdClicked() {
        if (nativeEventListener != null) {
            nativeEventListener.onAdClicked();
        }
    }
}
