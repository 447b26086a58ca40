package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * The reward ad of the clean screen. No reward ad space is set up for notify clean, so a request
 * is answered with no fill.
 */
public class NotifyCleanRewardAdLoader {
    private static volatile NotifyCleanRewardAdLoader instance;

    public static NotifyCleanRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanRewardAdLoader.class) {
                if (instance == null) {
                    instance = new NotifyCleanRewardAdLoader();
                }
            }
        }
        return instance;
    }

    public void requestAd(AdCallback callback) {
        if (callback != null) {
            callback.onAdFailed(NativeErrorCode.NETWORK_NO_FILL);
        }
    }
}
