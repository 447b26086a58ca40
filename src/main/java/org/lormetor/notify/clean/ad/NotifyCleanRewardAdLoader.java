package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * The reward ad of the clean screen (ad space M-NotiCleaner-S-0013), loaded through the native ad
 * loader and held for the next request.
 */
public class NotifyCleanRewardAdLoader {
    private static volatile NotifyCleanRewardAdLoader instance;

    private final Context appContext;
    private NativeAd ad;
    private NativeAdLoader loader;

    private NotifyCleanRewardAdLoader(Context context) {
        appContext = context;
    }

    public static NotifyCleanRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanRewardAdLoader.class) {
                if (instance == null) {
                    instance = new NotifyCleanRewardAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** A held ad not yet shown nor expired answers at once; while a load runs, nothing is done. */
    public void requestAd(final AdCallback callback) {
        if (ad != null && !ad.isRecordedImpression() && !ad.isExpired()) {
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
            return;
        }
        if (loader != null && loader.isLoading()) {
            return;
        }
        loader = NativeAdLoaderFactory.createLoaderBuilder(appContext, "M-NotiCleaner-S-0013").build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                ad = nativeAd;
                if (callback != null) {
                    callback.onAdLoaded(nativeAd);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (callback != null) {
                    callback.onAdFailed(errorCode);
                }
            }
        });
        loader.loadAd();
    }
}
