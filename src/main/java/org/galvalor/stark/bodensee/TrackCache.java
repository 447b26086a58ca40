package org.galvalor.stark.bodensee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.nativeads.StaticNativeAd;

/** The loaded ads whose events are still reported, by track key. */
public class TrackCache {
    private static final Map<String, StaticNativeAd> ADS = new ConcurrentHashMap<>();

    public static void put(StaticNativeAd ad) {
        ADS.put(ad.getTrackKey(), ad);
    }

    public static void remove(String trackKey) {
        ADS.remove(trackKey);
    }
}
