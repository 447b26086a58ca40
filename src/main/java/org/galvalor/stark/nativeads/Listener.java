/*
 * Callback for one load: the loaded NativeAd, or an error code.
 */
package org.galvalor.stark.nativeads;

public class Listener {

    public interface NativeAdListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
