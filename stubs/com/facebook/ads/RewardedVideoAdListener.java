// Stand-in for Facebook Audience Network (no registry serves it): rewarded-video callbacks.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
