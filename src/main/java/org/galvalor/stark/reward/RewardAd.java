/*
 * The base for one rewarded video. Subclasses load and show it and call the notify methods as the
 * network reports events. Each notify method first updates state or records the event, then
 * forwards it to the listener if one is set. Expiry is measured from the timestamp the loader
 * sets.
 */
package org.galvalor.stark.reward;

import org.galvalor.stark.reward.common.RewardTerm;

/**
 * A loaded rewarded video. Its adapter tells it of impression, click, reward and close, and it
 * passes them to its event listener.
 */
public abstract class RewardAd {

    public interface RewardEventListener {
        void onAdImpressed(RewardAd ad);

        void onAdClicked(RewardAd ad);

        void onAdRewarded(RewardTerm term);

        void onAdClosed();
    }

    /**
     * Null until set; events before then are only recorded, not forwarded.
     */
    private RewardEventListener eventListener;
    private CustomEventType customEventType;
    private long timestamp;
    private long expireTime;
    private boolean shown;

    public void setRewardEventListener(RewardEventListener listener) {
        eventListener = listener;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isExpired() {
        // An expire time of 0 or less means the ad never expires. With timestamp 1000 and
        // expireTime 500, it expires once the clock passes 1500.
        return expireTime > 0 && System.currentTimeMillis() - timestamp > expireTime;
    }

    public CustomEventType getCustomEventType() {
        return customEventType;
    }

    public void setCustomEventType(CustomEventType type) {
        customEventType = type;
    }

    public void setIsShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Marks the ad shown and records the impression before the listener hears of it, so a listener
     * reading isShown sees true.
     */
    public void notifyAdImpressed(RewardAd ad) {
        setIsShown(true);
        recordImpression();
        if (eventListener != null) {
            eventListener.onAdImpressed(ad);
        }
    }

    /**
     * The click is recorded before the listener is told.
     */
    public void notifyAdClicked(RewardAd ad) {
        recordClick();
        if (eventListener != null) {
            eventListener.onAdClicked(ad);
        }
    }

    /**
     * Rewards and closes change no state here and are dropped when no listener is set.
     */
    public void notifyAdRewarded(RewardTerm term) {
        if (eventListener != null) {
            eventListener.onAdRewarded(term);
        }
    }

    public void notifyAdClosed() {
        if (eventListener != null) {
            eventListener.onAdClosed();
        }
    }

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract boolean isDestroy();

    public abstract void recordClick();

    public abstract void recordImpression();
}
