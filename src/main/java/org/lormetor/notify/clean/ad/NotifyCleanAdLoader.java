/*
 * Keeps one loaded ad for the boost slot and hands it out, loading a new one when none is usable.
 * requestAd returns the held ad at once when it is neither shown nor expired; otherwise startLoad
 * builds a fresh loader and reports through the callback. Each request records the time stamp that
 * the ad manager's interval check reads, and counter events are logged for start, success and
 * failure.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;
import android.util.Log;

import org.lormetor.notify.clean.helper.CleanNotifyHelper;
import org.lormetor.notify.clean.utils.NotifyCleanPrefs;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 通知栏清理广告加载类
 */
public class NotifyCleanAdLoader {
    private static String TAG = "NotifyCleanAdLoader";
    private static boolean debug;

    private static NotifyCleanAdLoader instance;


    private Context appContext;
    // 已加载的广告
    private NativeAd ad;
    private boolean loading;
    private NativeAdLoader loader;

    private NotifyCleanAdLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static NotifyCleanAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdLoader.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdLoader(context);
                }
            }
        }
        return instance;
    }

    public void requestAd(AdCallback callback) {
        if (debug) Log.i(TAG, "checkLoadAd");
        // A request while loading returns without calling the callback, so its caller gets no
        // result at all.
        if (loader != null && loader.isLoading()) {
            return;
        }

        // The stamp is written before the cached-ad test, so it is updated even when no load
        // starts; NotifyCleanAdManager reads and also writes the same key.
        NotifyCleanPrefs.putLong(appContext, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
        if (ad != null && !ad.isRecordedImpression() && !ad.isExpired()) {
            if (debug) {
                Log.i(TAG, "AD available ");
            }
            if (null != callback) {
                callback.onAdLoaded(ad);
            }
        } else {
            startLoad(callback);
        }
    }


    public void startLoad(AdCallback callback) {
        if (debug) Log.i(TAG, "startLoad");
        loading = true;
        // A new loader replaces the field on each call, built from the factory for this slot.
        loader = NativeAdLoaderFactory.createLoaderBuilder(appContext, "M-NotifyClean-Ads-Opz-0023")
                .build();

        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (debug) Log.d(TAG, "onNativeLoad = " + nativeAd);
                markLoadDone();
                if (null != nativeAd) {
                    // The new ad replaces the held one, and the callback receives it.
                    NotifyCleanAdLoader.this.ad = nativeAd;
                    if (null != callback) {
                        callback.onAdLoaded(ad);
                    }
                    CleanNotifyHelper.updateCount(appContext, 6);
                } else {
                    // A null ad becomes a NETWORK_NO_FILL failure, so the callback sees onAdFailed
                    // and event 7 is counted.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }

            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if (debug) Log.d(TAG, "onNativeFail = " + nativeErrorCode);
                markLoadDone();
                if (null != callback) {
                    callback.onAdFailed(nativeErrorCode);
                }
                CleanNotifyHelper.updateCount(appContext, 7);
            }

        });
        loader.loadAd();
        // Event 5 is counted once loadAd is called; 6 and 7 follow on success and failure.
        CleanNotifyHelper.updateCount(appContext, 5);
    }

    public NativeAd getAd() {
        return ad;
    }

    private void markLoadDone() {
        loading = false;
    }

    public void release() {
        if (loader != null) {
            loader.setNativeAdListener(null);
        }
        // Only the listener is detached; the loader and a usable ad are kept for the next request.
        if (null != ad && (ad.isRecordedImpression() || ad.isExpired())) {
            ad.setNativeEventListener(null);
            ad.clear(null);
            ad.destroy();
            ad = null;
        }
    }
}
