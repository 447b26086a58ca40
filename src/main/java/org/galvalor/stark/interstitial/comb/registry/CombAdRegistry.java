package org.galvalor.stark.interstitial.comb.registry;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.CachedAd;

/**
 * The loaded ad held for each unit. A shown ad leaves the registry, so each is shown once; a
 * released one is destroyed.
 */
public class CombAdRegistry {
    private static final CombAdRegistry INSTANCE = new CombAdRegistry();
    private final Map<String, CachedAd> ads = new HashMap<>();

    public static CombAdRegistry getInstance() {
        return INSTANCE;
    }

    /** Holds the ad for its unit; an earlier one that is not the same is destroyed. */
    public synchronized void putAd(String unitId, CachedAd ad) {
        CachedAd old = ads.put(unitId, ad);
        if (old != null && old != ad) {
            old.destroy();
        }
    }

    public synchronized CachedAd getAd(String unitId) {
        return ads.get(unitId);
    }

    public synchronized void onAdShown(String unitId, CachedAd ad) {
        if (ads.get(unitId) == ad) {
            ads.remove(unitId);
        }
    }

    public synchronized void release(String unitId, CachedAd ad) {
        if (ads.get(unitId) == ad) {
            ads.remove(unitId);
        }
        if (ad != null) {
            ad.destroy();
        }
    }
}
