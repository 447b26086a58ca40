/*
 * Keeps a queue of loaded native ads for the popup and starts a new load only when needed.
 * preloadAd reports ready at once if a usable cached ad exists. Otherwise it checks that no load
 * is running and that AdConfig's request interval has passed, picks the strategy for PopupState's
 * current index, and hands off to loadFromStrategy. loadFromStrategy replaces the loader and
 * retries on failure up to SceneConfig's limit. Loaded ads are appended to the list, and pollAd
 * hands them out oldest first, skipping clicked, shown, expired or destroyed ones. The list,
 * loader and failure count are plain instance fields used by all these paths.
 */
package org.selrera.popup.module.scene.popup.preload;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.selrera.popup.module.scene.popup.config.AdConfig;
import org.selrera.popup.module.scene.popup.config.SceneConfig;
import org.selrera.popup.module.scene.popup.state.PopupState;

public class NativeAdPreloader {

    /**
     * Called once a usable ad is already cached, or each time a load delivers a new ad.
     */
    public interface AdReadyListener {
        void onAdReady();
    }

    private volatile static NativeAdPreloader instance;

    /**
     * Lazily creates a single instance that holds only the application context.
     */
    public static NativeAdPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneConfig.class) {
                if (instance == null) {
                    instance = new NativeAdPreloader(
                            context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Context context;
    // 原生广告加载器
    private NativeAdLoader loader;
    // 加载失败次数
    private int failCount = 0;
    // 广告对象
    private List<NativeAd> ads = new ArrayList<>();

    private NativeAdPreloader(Context context) {
        this.context = context;
    }

    /**
     * 预加载一次
     */
    public void preloadAd(final AdReadyListener listener) {
        // 如果有可用广告的话,则不需要重新加载
        if (!ads.isEmpty()) {
            // Scans from the head, dropping unusable ads until the first usable one is found;
            // later entries are not checked. On a hit, the listener fires once and no new load
            // starts.
            for (Iterator<NativeAd> it = ads.iterator(); it.hasNext(); ) {
                NativeAd item = it.next();
                if (item != null
                        && !(item.isClicked() || item.isRecordedImpression()
                        || item.isExpired() || item.isDestroyed())) {
                    if (listener != null) {
                        listener.onAdReady();
                    }
                    return;
                } else {
                    it.remove();
                }
            }
        }

        // 如果正在请求广告，就跳过此次请求
        if (null != loader && loader.isLoading()) {
            return;
        }

        final AdConfig config = AdConfig.getInstance(context);

        // 请求间隔时间
        if (!config.isIntervalElapsed()) {
            return;
        }

        final NativeAdOptions options = config.buildOptions();
        String strategy;
        // Indices 1 to 3 map to their own strategies; 0, which getCurrentIndex also returns for
        // out-of-range values, uses the general strategy.
        switch (PopupState.getCurrentIndex(context)) {
            case 1:
                strategy = config.getFirstStrategy(); // 1
                break;
            case 2:
                strategy = config.getSecondStrategy(); // 2
                break;
            case 3:
                strategy = config.getThirdStrategy(); // 3
                break;
            default:
                strategy = config.getStrategy(); // 0
                break;
        }
        // Converts seconds to milliseconds; the default 20 s becomes 20,000 ms.
        final long timeout = config.getTimeoutSec() * 1000;
        // Each new load gets a fresh retry budget for onNativeFail; a call during a retry chain
        // returns above and leaves the count.
        failCount = 0;
        loadFromStrategy(options, strategy, timeout, listener);
    }

    private void loadFromStrategy(final NativeAdOptions options,
                                  final String strategy, final long timeout, final AdReadyListener listener) {
        // The listener is detached before destroy, so late callbacks from the old loader cannot
        // add ads or count failures.
        if (loader != null) {
            loader.setNativeAdListener(null);
            loader.destroy();
            loader = null;
        }

        loader = new NativeAdLoader.Builder(context,
                "M-OffScreen-Inter-0002")
                .forNativeAdSourcesByStrategy(strategy, timeout)
                .withNativeAdOptions(options).build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // Each delivered ad is appended and reported, so one load can notify the listener
                // more than once.
                if (nativeAd != null) {
                    ads.add(nativeAd);
                    if (listener != null) {
                        listener.onAdReady();
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // With the default limit of 5, failures 1 to 4 each start a new load and the fifth
                // stops the chain, allowing at most five attempts per preloadAd.
                failCount++;
                int maxFailCount = SceneConfig.getInstance(context)
                        .getMaxFailCount();
                if (failCount < maxFailCount) {
                    loadFromStrategy(options, strategy, timeout, listener);
                }
            }
        });
        // Saved before loadAd on every attempt, so both interval checks measure from the most
        // recent attempt.
        PopupState.saveLastRequestTime(context);
        loader.loadAd();
    }

    /**
     * Removes ads from the head. Unusable ones are dropped for good, and null is returned once the
     * list is exhausted.
     */
    public NativeAd pollAd() {
        // 如果有可用广告，返回广告对象
        while (!ads.isEmpty()) {
            NativeAd item = ads.remove(0);
            if (item != null
                    && !(item.isClicked() || item.isRecordedImpression()
                    || item.isExpired() || item.isDestroyed())) {
                return item;
            }
        }
        // 没有可用广告的话，返回空
        return null;
    }
}
