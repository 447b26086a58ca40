/*
 * Forwards to TrackCache, keyed by each ad's track key; an ad with a key already present replaces
 * the earlier one.
 */
package org.galvalor.stark.bodensee;

import org.galvalor.stark.nativeads.StaticNativeAd;

/** Another name for TrackCache. */
public class AdTrackRegistry {

    public static void register(StaticNativeAd ad) {
        TrackCache.put(ad);
    }

    public static void unregister(String trackKey) {
        TrackCache.remove(trackKey);
    }
}
