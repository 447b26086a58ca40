/*
 * A process-wide singleton holding ready ads in one list per key. Every read first runs usable,
 * which removes from the stored list each ad that has expired, been destroyed or recorded an
 * impression, so the lists shrink as they are read. All public methods synchronize on the
 * instance, and takeAd re-enters that lock through peekAd.
 */
package org.galvalor.stark.nativeads.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * Spare loaded ads by key; expired, shown or destroyed ones are dropped, and peek and take give
 * the one of highest weight.
 */
public class NativeAdCache {
    private static final NativeAdCache INSTANCE = new NativeAdCache();
    private final Map<String, List<NativeAd>> ads = new HashMap<>();

    public static NativeAdCache getInstance() {
        return INSTANCE;
    }

    /**
     * Null ads are ignored, and the same ad added twice is kept twice.
     */
    public synchronized void addAd(String key, NativeAd ad) {
        if (ad == null) {
            return;
        }
        List<NativeAd> list = ads.get(key);
        if (list == null) {
            list = new ArrayList<>();
            ads.put(key, list);
        }
        list.add(ad);
    }

    /**
     * Returns a copy, so callers may change it without touching the cache.
     */
    public synchronized List<NativeAd> getAds(String key) {
        return new ArrayList<>(usable(key));
    }

    public synchronized boolean isEmpty(String key) {
        return usable(key).isEmpty();
    }

    public synchronized NativeAd peekAd(String key) {
        NativeAd best = null;
        for (NativeAd ad : usable(key)) {
            // Strict greater-than keeps the earliest added ad among equal weights: with weights 2,
            // 5, 5 the first 5 wins.
            if (best == null || ad.getStaticNativeAd().getWeight() > best.getStaticNativeAd().getWeight()) {
                best = ad;
            }
        }
        return best;
    }

    public synchronized NativeAd takeAd(String key) {
        NativeAd best = peekAd(key);
        if (best != null) {
            // The list exists here because peekAd only finds ads inside it. remove drops the first
            // equal element.
            ads.get(key).remove(best);
        }
        return best;
    }

    /**
     * Returns the live stored list so that purges persist. A missing key gives a fresh empty list
     * that is not stored.
     */
    private List<NativeAd> usable(String key) {
        List<NativeAd> list = ads.get(key);
        if (list == null) {
            return new ArrayList<>();
        }
        for (Iterator<NativeAd> it = list.iterator(); it.hasNext(); ) {
            NativeAd ad = it.next();
            if (ad.isExpired() || ad.isDestroyed() || ad.isRecordedImpression()) {
                it.remove();
            }
        }
        return list;
    }
}
