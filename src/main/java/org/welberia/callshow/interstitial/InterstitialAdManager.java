/*
 * A singleton holding the application context. loadAd builds a loader with CallShowConfig's
 * interstitial strategy, timeout and expiry, and on success stores the ad in CombAdRegistry under
 * the placement key that getCachedAd reads. Both calls first check isEnabled. Each load that is
 * not skipped replaces the previous loader.
 */
package org.welberia.callshow.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.module.SpUtils;

/**
 * Loads and hands out the interstitial kept for call show in the ad registry, while call show's
 * interstitial is switched on.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private final Context context;
    private NativeAdLoader loader;

    private InterstitialAdManager(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that only one instance is made. A later call's context is ignored.
     */
    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    private boolean isEnabled() {
        // Both switches must be on. The stored preference defaults to true, so the config flag
        // alone decides until the preference is saved as false.
        return CallShowConfig.getInstance(context).isInterstitialAdEnabled()
                && SpUtils.getBoolean(context, "sp_key_interstitial_ad_enable", true);
    }

    /** Loads a native ad with the interstitial settings and keeps it in the registry. */
    public void loadAd() {
        // Returns while disabled, or while the previous loader is still loading, so two loads
        // never overlap.
        if (!isEnabled() || (loader != null && loader.isLoading())) {
            return;
        }
        CallShowConfig config = CallShowConfig.getInstance(context);
        // Declared final so the listener can read its expiry when it wraps the loaded ad.
        final NativeAdOptions options = new NativeAdOptions.Builder()
                .setAdSourceExpireTimeStrategy(config.getInterstitialAdExpireTimeStrategy())
                .build();
        loader = new NativeAdLoader.Builder(context, "M-CallShow-S-0009")
                .forNativeAdSourcesByStrategy(config.getInterstitialAdStrategy(), config.getInterstitialTimeoutMs())
                .withNativeAdOptions(options)
                .build();
        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                CachedAd cachedAd = new CachedAd(context, 1, "M-CallShow-S-0009", options.getExpiredTime(), false);
                cachedAd.nativeAd = ad;
                // Stored under the same key that getCachedAd reads.
                CombAdRegistry.getInstance().putAd("M-CallShow-S-0009", cachedAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
    }

    public CachedAd getCachedAd() {
        if (!isEnabled()) {
            // Returns null while disabled, even if an ad is stored.
            return null;
        }
        return CombAdRegistry.getInstance().getAd("M-CallShow-S-0009");
    }
}
