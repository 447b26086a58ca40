/*
 * Singleton that loads and caches one native ad for the call card. Requests are gated by a minimum
 * interval between loads and a daily impression cap, both kept in SpUtils. loadAd checks the
 * settings switch, those gates, any load in flight and any still-usable cached ad before requestAd
 * builds a loader from CallShowConfig values. The loader's listener stores the ad and wires
 * impression and click callbacks that bump counters and forward to one external event listener.
 * getAd hands out the cached ad only while it is unexpired and has no recorded impression.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.view.View;

import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.stats.ShowCounter;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NativeAdManager {
    private static NativeAdManager instance;

    public static NativeAdManager getInstance(Context context) {
        // The first call creates the instance. Later calls return it and ignore the context passed
        // in.
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager(context);
            }
        }
        return instance;
    }

    private Context context;

    private NativeAdManager(Context context) {
        // The application context is the one used by every SpUtils, config and loader call below.
        this.context = context.getApplicationContext();
    }

    // 广告加载间隔逻辑
    private boolean shouldLoadAd() {
        long lastLoadTime = SpUtils.getLong(context, "ap_key_last_load_ad_time", 0);
        long loadInterval = CallShowConfig.getInstance(context).getAdLoadIntervalMs();
        long currentTime = System.currentTimeMillis();
        // Allows a load when the interval has passed, or when the clock is behind the stored time.
        // With a 30-min interval, a load 10 min ago blocks and one 40 min ago allows. A stored 0
        // always allows.
        return currentTime < lastLoadTime || currentTime - lastLoadTime > loadInterval;
    }

    // 广告展示限制逻辑
    private boolean isShowLimitReached() {
        int showCount = SpUtils.getInt(context, "ap_key_last_show_ad_count", 0);
        int maxCount = CallShowConfig.getInstance(context).getAdMaxCount();
        long lastShowTime = SpUtils.getLong(context, "ap_key_last_show_ad_time", 0);
        long currentTime = System.currentTimeMillis();
        
        // The cap blocks only while both hold: the count has reached the maximum, and the first
        // impression of the window was within 24 h. With a max of 3 and a count of 3, 5 h ago
        // blocks but 25 h ago does not.
        return showCount >= maxCount && currentTime - lastShowTime <= 24 * 60 * 60 * 1000;
    }

    // 检查是否可以显示广告
    public boolean canShowAd() {
        return shouldLoadAd() && !isShowLimitReached();
    }

    private NativeAdLoader adLoader;
    private NativeAd nativeAd;
    private NativeAd.NativeEventListener eventListener;

    // 加载广告
    public void loadAd() {
        // 检查广告开关
        if (!CallShowSettings.isAdStateEnabled(context)) {
            return;
        }

        // 检查是否可以显示广告
        if (!canShowAd()) {
            return;
        }

        // 检查是否正在加载广告
        if (adLoader != null && adLoader.isLoading()) {
            return;
        }

        // 检查是否已有广告
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) {
            return;
        }

        // 开始广告加载
        requestAd();
    }

    // 请求广告
    private void requestAd() {
        // 获取配置参数
        String adStrategy = CallShowConfig.getInstance(context).getAdStrategy();
        String adExpireTimeStrategy = CallShowConfig.getInstance(context).getAdExpireTimeStrategy();
        long adSourceTimeoutMs = CallShowConfig.getInstance(context).getAdSourceTimeoutMs();
        long adBestWaitingTime = CallShowConfig.getInstance(context).getAdBestWaitMs();
        boolean adRequestTypeOne = CallShowConfig.getInstance(context).isAdRequestTypeOne();
        boolean adFbAppCheck = CallShowConfig.getInstance(context).isFbAppCheckEnabled();

        // The placement id and all option values are fixed here at request time. Config changes
        // take effect on the next request.
        adLoader = new NativeAdLoader.Builder(context, "M-CallShow-S-0009")
                .forNativeAdSourcesByStrategy(adStrategy, adSourceTimeoutMs)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setBestWaitingTime(adBestWaitingTime)
                        .setParallelRequest(adRequestTypeOne)
                        .setPrepareBanner(true)
                        .setCheckFbApp(adFbAppCheck)
                        .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                        .setAdSourceExpireTimeStrategy(adExpireTimeStrategy)
                        .build())
                .build();

        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                // A null ad is handled as a no-fill failure, which bumps counter 13.
                if (ad != null) {
                    nativeAd = ad;
                    ShowCounter.increase(context, 6);
                    nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            recordImpression();
                            ShowCounter.increase(context, 7);
                            if (eventListener != null) {
                                eventListener.onImpression(view);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            if (nativeAd != null) {
                                CustomEventType type = 
                                        nativeAd.getCustomEventType();
                                // Each network has its own click counter. Types not listed count
                                // no click but are still forwarded.
                                switch (type) {
                                    case ADMOB_NATIVE:
                                        ShowCounter.increase(context, 9);
                                        break;
                                    case APP_LOVIN_NATIVE:
                                        ShowCounter.increase(context, 11);
                                        break;
                                    case MY_TARGET_NATIVE:
                                        ShowCounter.increase(context, 12);
                                        break;
                                    case UNION_OFFER:
                                        ShowCounter.increase(context, 10);
                                        break;
                                    case FACEBOOK_NATIVE:
                                        ShowCounter.increase(context, 8);
                                        break;
                                }
                            }

                            if (eventListener != null) {
                                eventListener.onClick(view);
                            }
                        }
                    });
                } else {
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                ShowCounter.increase(context, 13);
            }
        });
        adLoader.loadAd();
        // The timestamp is written when the request starts, not when it succeeds, so a failed load
        // still waits out the interval before the next one.
        SpUtils.putLong(context, "ap_key_last_load_ad_time", System.currentTimeMillis());
        ShowCounter.increase(context, 5);
    }

    // 记录广告展示
    private void recordImpression() {
        long lastShowTime = SpUtils.getLong(context, "ap_key_last_show_ad_time", 0);
        long currentTime = System.currentTimeMillis();

        // The first impression 24 h or more after the stored time starts a new window with count
        // 1. Later ones inside the window add 1, e.g. 2 then 3, which isShowLimitReached compares
        // to the maximum.
        if (currentTime - lastShowTime >= 24 * 60 * 60 * 1000) {
            SpUtils.putLong(context, "ap_key_last_show_ad_time", currentTime);
            SpUtils.putInt(context, "ap_key_last_show_ad_count", 1);
        } else {
            int showCount = SpUtils.getInt(context, "ap_key_last_show_ad_count", 0);
            SpUtils.putInt(context, "ap_key_last_show_ad_count", showCount + 1);
        }

    }

    public NativeAd getAd() {
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isRecordedImpression()) {
            return nativeAd;
        }
        return null;
    }

    public boolean hasAd() {
        // Also true while a load is in flight, even though getAd may still return null.
        return getAd() != null || (adLoader != null && adLoader.isLoading());
    }

    /**
     * Only one external listener is kept. A new one replaces the old, and null stops forwarding.
     */
    public void setEventListener(NativeAd.NativeEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
