package org.welberia.callshow.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.module.SpUtils;

/**
 * Hands out the interstitial kept for call show in the ad registry, while call show's
 * interstitial is switched on.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private final Context context;

    private InterstitialAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    public CachedAd getCachedAd() {
        if (!CallShowConfig.getInstance(context).isInterstitialAdEnabled()
                || !SpUtils.getBoolean(context, "sp_key_interstitial_ad_enable", true)) {
            return null;
        }
        return CombAdRegistry.getInstance().getAd("M-CallShow-S-0009");
    }
}
