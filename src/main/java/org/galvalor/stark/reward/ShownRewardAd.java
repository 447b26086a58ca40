package org.galvalor.stark.reward;

/** The rewarded video being shown, for SDKs whose callbacks are global. */
public class ShownRewardAd {
    public static RewardAd rewardAd;
}
