/*
 * A singleton that builds the ad SDK's loader for the call-show placement, using CallShowConfig's
 * screen-ad strategy, timeout, waiting time, request type and expiry. loadAd attaches the caller's
 * listener and starts loading. release destroys the loader, so the next loadAd builds a new one.
 */
package org.welberia.callshow.module;

import android.content.Context;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.welberia.callshow.config.CallShowConfig;

/**
 * Loads the ad shown when the screen turns on while a card shows, with the screen-ad settings.
 */
public class NativeAdLoader {

    private static NativeAdLoader instance;
    private final Context context;
    /**
     * Fully qualified because this class has the same simple name.
     */
    private org.galvalor.stark.nativeads.NativeAdLoader loader;

    private NativeAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NativeAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdLoader(context);
        }
        return instance;
    }

    public void loadAd(NativeAdListener listener) {
        // While a load is running the call returns at once. This call's listener is never attached
        // and gets no callbacks; results go to the earlier listener.
        if (loader != null && loader.isLoading()) {
            return;
        }
        CallShowConfig config = CallShowConfig.getInstance(context);
        loader = new org.galvalor.stark.nativeads.NativeAdLoader.Builder(context, "M-CallShow-S-0009")
                .forNativeAdSourcesByStrategy(config.getScreenAdStrategy(), config.getScreenAdTimeoutMs())
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setBestWaitingTime(config.getScreenAdBestWaitMs())
                        .setParallelRequest(config.isScreenAdRequestTypeOne())
                        .setPrepareBanner(true)
                        .setNativeAdContainer(NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)
                        .setAdSourceExpireTimeStrategy(config.getScreenAdExpireTimeStrategy())
                        .build())
                .build();
        loader.setNativeAdListener(listener);
        loader.loadAd();
    }

    /**
     * Destroys the loader and clears it. A second call finds null and does nothing.
     */
    public void release() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }
}
