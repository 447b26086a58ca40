/*
 * Base for a native ad slot that keeps at most one ad and one loader, and reports each load result
 * first to registered listeners and then to subclass hooks. load passes through canLoad, an
 * in-progress check, prepareAdSource and a test of the held ad before the loader is asked. The
 * loader is created lazily and reused until destroy drops it.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 原生广告加载基类，加载结果会分发给已注册的监听器
 */
public abstract class BaseNativeAd {

    protected Context appContext;

    private List<NativeAdListener> listeners;
    protected NativeAd nativeAd;
    private NativeAdLoader adLoader;

    public BaseNativeAd(Context context) {
        appContext = context;
        listeners = new ArrayList<>(5);
    }

    /**
     * Listeners get the result before the subclass hook runs; null entries are skipped, and the
     * size is read once before the loop.
     */
    private void notifyLoaded(NativeAd nativeAd) {
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                NativeAdListener listener = listeners.get(i);
                if (null != listener) {
                    listener.onNativeLoad(nativeAd);
                }
            }
        }
    }

    private void notifyFailed(NativeErrorCode errorCode) {
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                NativeAdListener listener = listeners.get(i);
                if (null != listener) {
                    listener.onNativeFail(errorCode);
                }
            }
        }
    }

    public void load() {
        if (!canLoad()) {
            return;
        }
        // A call while the loader is busy does nothing; the result goes through the listener set
        // by the earlier request.
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }

        // Runs before the held-ad test, so it is called even when no request follows.
        prepareAdSource();

        // 已有未展示且未过期的广告时不再请求
        if (null != nativeAd && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) {
            return;
        }

        requestAd();
    }

    private void requestAd() {
        if (null == adLoader) {
            adLoader = createAdLoader();
        }

        // The listener is replaced on each request, so the loader reports only to the latest one.
        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (null != nativeAd) {
                    // Stored before the listeners run, so a listener calling getNativeAd sees the
                    // new ad.
                    BaseNativeAd.this.nativeAd = nativeAd;
                    notifyLoaded(nativeAd);
                    BaseNativeAd.this.onAdLoaded(nativeAd);
                } else {
                    // A null ad is turned into a NETWORK_NO_FILL failure, and any ad held before
                    // stays in place.
                    this.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                notifyFailed(nativeErrorCode);
                BaseNativeAd.this.onAdFailed(nativeErrorCode);

            }
        });

        adLoader.loadAd();
    }


    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The loader is always destroyed and dropped, so a later load creates a new one. A held ad
     * that is neither shown nor expired is kept for later use.
     */
    public void destroy() {
        if (adLoader != null) {
            adLoader.setNativeAdListener(null);
            adLoader.destroy();
            adLoader = null;
        }
        if (nativeAd != null && (nativeAd.isRecordedImpression() || nativeAd.isExpired())) {
            nativeAd.setNativeEventListener(null);
            nativeAd.clear(null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Hooks: canLoad gates load, createAdLoader is called lazily the first time and after
     * destroy, and onAdLoaded/onAdFailed run after the listeners.
     */
    protected abstract void prepareAdSource();

    protected abstract boolean canLoad();

    protected abstract NativeAdLoader createAdLoader();

    protected abstract void onAdLoaded(NativeAd nativeAd);

    protected abstract void onAdFailed(NativeErrorCode errorCode);
}
