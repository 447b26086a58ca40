/*
 * Wraps a rewarded video ad and maps its callbacks onto two listeners: impression, click and close
 * go to the event listener, and the reward, or a close without one, go to the reward listener. The
 * constructor installs this mapping on the video ad, and the listener fields are read only when
 * each callback fires, so they may be set before or after construction. The other methods pass
 * straight through to the video ad.
 */
package org.galvalor.stark.interstitial;

import org.galvalor.stark.interstitial.common.RewardTerm;
import org.galvalor.stark.reward.RewardAd;

/**
 * A full-screen ad over a loaded rewarded video: show, click and close reach the event listener;
 * the reward, or a close without one, reaches the reward listener.
 */
public class InterstitialAd {

    public interface InterstitialEventListener {
        void onInterstitialAdClicked(InterstitialAd interstitialAd);

        void onInterstitialAdShow(InterstitialAd interstitialAd);

        void onInterstitialAdClosed();
    }

    public interface onRewardVideoListener {
        void onRewarded(RewardTerm term);

        void onFailed();

        void onRewardedVideoCompleted();
    }

    private final RewardAd rewardAd;
    private InterstitialEventListener eventListener;
    private onRewardVideoListener rewardListener;
    private boolean rewarded;

    public InterstitialAd(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
        rewardAd.setRewardEventListener(new RewardAd.RewardEventListener() {
            @Override
            public void onAdImpressed(RewardAd ad) {
                if (eventListener != null) {
                    eventListener.onInterstitialAdShow(InterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(RewardAd ad) {
                if (eventListener != null) {
                    eventListener.onInterstitialAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onAdRewarded(org.galvalor.stark.reward.common.RewardTerm term) {
                // Set even when there is no reward listener, so the later close never reports a
                // failure once a reward has arrived.
                rewarded = true;
                if (rewardListener != null) {
                    // The term is passed into a new RewardTerm of this package; onRewarded always
                    // comes before onRewardedVideoCompleted.
                    rewardListener.onRewarded(new RewardTerm(term));
                    rewardListener.onRewardedVideoCompleted();
                }
            }

            @Override
            public void onAdClosed() {
                // Failure is reported before the close, and only when no reward has arrived.
                if (!rewarded && rewardListener != null) {
                    rewardListener.onFailed();
                }
                if (eventListener != null) {
                    eventListener.onInterstitialAdClosed();
                }
            }
        });
    }

    public boolean isReady() {
        // Ready only when the video ad is not destroyed, not expired, and reports itself ready.
        return !rewardAd.isDestroy() && !rewardAd.isExpired() && rewardAd.isReady();
    }

    public void show() {
        rewardAd.show();
    }

    public boolean isShown() {
        return rewardAd.isShown();
    }

    public boolean isDestroy() {
        return rewardAd.isDestroy();
    }

    public void destroy() {
        rewardAd.destroy();
    }

    public void setAdEventListener(InterstitialEventListener listener) {
        eventListener = listener;
    }

    public void setOnRewardVideoListener(onRewardVideoListener listener) {
        rewardListener = listener;
    }
}
