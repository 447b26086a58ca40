package org.galvalor.stark.reward;

import android.content.Context;

import java.util.Map;

import org.galvalor.stark.support.adbase.StarkAdSupport;

/**
 * The base of a rewarded-video network adapter. Extras: "placement_id", "session_id",
 * "timeout_duration" (Long, ms) and "key_interstitial_expire_time" (Long, ms).
 */
public abstract class RewardAdapter {

    public interface Listener {
        void onAdLoaded(RewardAd ad);

        void onAdFailed(RewardErrorCode errorCode);
    }

    public abstract RewardAdapter load(Context context, Map<String, Object> localExtras, Listener listener);

    public abstract boolean isSupported();

    public abstract void release();

    protected boolean hasGdprConsent() {
        return StarkAdSupport.isPersonalizedAdEnable();
    }
}
