/*
 * Wraps one loaded ad for a unit: a native ad when type is 1, and otherwise an interstitial held
 * in the public fields. It stamps its creation time so callers can check expiry. showAd either
 * hands a native ad to a caller-supplied listener or opens NativeAdActivity. NativeAdActivity
 * looks the ad up again by unitId in CombAdRegistry, so the ad must be registered there under the
 * same unit id. For interstitials, showAd attaches listeners that forward click, show and close
 * events to CachedAdListener and reward events to RewardListener, and it reports each show to the
 * registry.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.interstitial.common.RewardTerm;
import org.galvalor.stark.nativeads.NativeAd;

public class CachedAd {

    private int type;
    private String unitId;
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    private long timeoutMillis;
    private long loadTime;
    private CachedAdListener listener;
    private Context context;
    private int adStyle;
    private String placementId;
    private boolean autoShow;
    private RewardListener rewardListener;

    public CachedAd(Context context, int type, String unitId, long timeoutMs,boolean autoShow) {
        this.type = type;
        this.unitId = unitId;
        this.timeoutMillis = timeoutMs;
        // Expiry is measured from when this wrapper is created, not from when the underlying ad
        // finished loading.
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.autoShow = autoShow;
    }

    public CachedAd(Context context, int type, String unitId, long timeoutMs, int adStyle, String placementId, boolean autoShow) {
        this.type = type;
        this.unitId = unitId;
        this.timeoutMillis = timeoutMs;
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.adStyle = adStyle;
        this.placementId = placementId;
        this.autoShow = autoShow;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Example: with a timeout of 3600000 ms, the ad is expired 3600001 ms after creation. It also
     * counts as expired if the clock now reads earlier than loadTime, which can happen when the
     * system time is set back.
     */
    public boolean isExpired() {
        final long now = System.currentTimeMillis();
        return now - loadTime > timeoutMillis || now < loadTime;
    }

    /**
     * The native ad is checked first when both fields are set. When neither is set the method
     * returns true, so an empty wrapper counts as already shown.
     */
    public boolean isShown() {
        if (nativeAd != null) {
            return nativeAd.isRecordedImpression();
        } else if (interstitialAd != null) {
            return interstitialAd.isShown();
        }
        return true;
    }

    /**
     * As with isShown, an empty wrapper reports true, so it counts as already destroyed.
     */
    public boolean isDestroyed() {
        if (nativeAd != null) {
            return nativeAd.isDestroyed();
        } else if (interstitialAd != null) {
            return interstitialAd.isDestroy();
        }
        return true;
    }

    public void destroy() {
        if (nativeAd != null) {
            // The event listener is detached before destroy, so no callback from the torn-down ad
            // reaches the old listener.
            nativeAd.setNativeEventListener(null);
            nativeAd.destroy();
        } else if (interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            interstitialAd.destroy();
        }
    }


    @Deprecated
    public void clearView(View clearView) {
        if (nativeAd != null) {
            nativeAd.clear(clearView);
            nativeAd.setNativeEventListener(null);
        }
    }

    /**
     * With a null listener, a native ad is shown through NativeAdActivity.
     */
    public void show() {
        showAd(null);
    }

    /**
     * 让外部管理展示行为。
     *
     * @param onAdShowListener 为null时由NativeAdActivity展示原生广告
     */
    public void showAd(OnAdShowListener onAdShowListener) {
        // 1: 原生广告
        if (type == 1) {
            if (nativeAd != null) {
                if (onAdShowListener != null) {
                    onAdShowListener.onShow(context, nativeAd);
                    return;
                }
                // Only the unit id travels in the intent. The activity then fetches this wrapper
                // from CombAdRegistry, so showing fails quietly there if it is not registered.
                final Intent intent = new Intent(context, NativeAdActivity.class);
                // Android requires this flag when starting an activity from a context that is not
                // an Activity, such as the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unitId", unitId);
                context.startActivity(intent);
            }
        } else {
            // An interstitial that is not ready is skipped without any callback.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
                interstitialAd.setAdEventListener(new InterstitialAd.InterstitialEventListener() {
                    @Override
                    public void onInterstitialAdClicked(InterstitialAd interstitialAd) {
                        // The listener field is read when the event fires, not when it is
                        // attached, so a setListener call made after showAd still receives later
                        // events.
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }

                    @Override
                    public void onInterstitialAdShow(InterstitialAd interstitialAd) {
                        //记录展示
                        if (listener != null) {
                            listener.onShown();
                        }
                        // Reports the show to the registry with this wrapper, so the registry can
                        // update its cache for unitId.
                        CombAdRegistry.getInstance().onAdShown(unitId, CachedAd.this);
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                });

                // Reward callbacks go to rewardListener, again read at the time each callback
                // fires; when it is null the events are dropped.
                interstitialAd.setOnRewardVideoListener(new InterstitialAd.onRewardVideoListener() {
                    @Override
                    public void onRewarded(RewardTerm term) {
                        if (rewardListener != null) {
                            rewardListener.onRewarded(term);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (rewardListener != null) {
                            rewardListener.onRewardFailed();
                        }
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        if (rewardListener != null) {
                            rewardListener.onRewardCompleted();
                        }
                    }
                });
            }
        }
    }

    public void setListener(CachedAdListener listener) {
        this.listener = listener;
    }

    public CachedAdListener getListener() {
        return listener;
    }

    public interface CachedAdListener {
        void onClicked();

        void onShown();

        void onClosed();
    }

    public interface RewardListener {

        void onRewarded(RewardTerm term);

        void onRewardFailed();

        void onRewardCompleted();
    }

    public interface OnAdShowListener {
        void onShow(Context context, NativeAd nativeAd);
    }


}
