/*
 * Adapts the Facebook ads SDK's RewardedVideoAd to the RewardAdapter contract. load reads
 * placement, session, timeout and expiry from the extras and creates a FacebookRewardAd. Its
 * loadAd reports the request, arms a timeout and starts the SDK load on the calling thread. SDK
 * callbacks cancel the timeout, map errors to RewardErrorCode and notify the listener and, when a
 * session id was given, RewardReporter. Impressions, clicks, rewards and closes go to the RewardAd
 * base, while show and destroy run on the main looper.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.report.RewardReporter;
import org.galvalor.stark.reward.report.model.ReportParams;
import org.galvalor.stark.reward.common.Preconditions;

public class FacebookReward extends RewardAdapter {

    private static final String TAG = "FacebookReward";

    private FacebookRewardAd rewardAd;

    @Override
    public RewardAdapter load(Context context, Map<String, Object> localExtras, Listener listener) {
        // These checks run before the try, so whatever they raise does not become an onAdFailed
        // callback.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing key unboxes null and a non-Long value fails the cast; both reach the catch
            // as INVALID_PARAMETER. timeoutDuration feeds postDelayed, so it is in milliseconds.
            long timeoutDuration = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            // A null or empty placement fails at once, and no ad object is created.
            if (!TextUtils.isEmpty(placementId)) {
                rewardAd = new FacebookRewardAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                rewardAd.loadAd();
            } else {
                if (listener != null) {
                    listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
            }
        }
        // The caller gets this back in every case and learns the outcome through the listener.
        return this;
    }

    @Override
    public boolean isSupported() {
        try {
            // Probes for the SDK's RewardedVideoAd class; when the class is absent, the caught
            // exception yields false.
            Class<?> rewardedVideoAd = Class.forName("com.facebook.ads.RewardedVideoAd");
            if (rewardedVideoAd != null) {
                Log.d(TAG, "isSupport: "+rewardedVideoAd);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "rewardedVideoAd not support", e);
        }
        return false;
    }

    @Override
    public void release() {
        if (rewardAd != null) {
            // The timeout is cancelled here right away, because destroy posts its work to the main
            // looper.
            rewardAd.cancelTimeout();
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    public static class FacebookRewardAd extends RewardAd {

        private Context context;
        private String placementId;
        /**
         * Created by loadAd and nulled when the video closes or on destroy; isReady and show treat
         * null as not loaded.
         */
        private RewardedVideoAd rewardedVideoAd;
        /**
         * Set by onAdLoaded and never cleared, so isReady also needs rewardedVideoAd to be
         * non-null.
         */
        private boolean adLoaded;

        private Listener listener;
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Uses the looper of the thread that calls load; only timeoutTask is posted to it.
         */
        private Handler timeoutHandler = new Handler();
        private Runnable timeoutTask;
        private long timeoutDuration;
        private long expireTime;
        private ReportParams reportParams;
        /**
         * Once set, reportResult tags every later result as NETWORK_TIMEOUT.
         */
        private boolean timedOut;
        private boolean destroyed;

        FacebookRewardAd(Context context, String placementId, String sessionId, Listener listener, long timeoutDuration, long expireTime) {
            this.placementId = placementId;
            this.context = context;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;
            // After timeoutDuration without a cancel, onTimeout sets timedOut, sends
            // NETWORK_TIMEOUT and clears the listener, so a load that finishes later reaches only
            // the reporter.
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timeout ...");
                    onTimeout();
                    if (FacebookRewardAd.this.listener != null) {
                        FacebookRewardAd.this.listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        FacebookRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.FACEBOOK_REWARD_VIDEO);
            // Without a session id, reportParams stays null and reportResult sends nothing; type
            // is set to 1 for every request here.
            if (!TextUtils.isEmpty(sessionId)) {
                reportParams = new ReportParams(sessionId);
                reportParams.placementId = placementId;
                reportParams.eventType = CustomEventType.FACEBOOK_REWARD_VIDEO.eventType;
                reportParams.timeout = this.timeoutDuration;
                reportParams.type = 1;
            }
        }

        private void loadAd() {
            // Runs on the caller's thread, unlike show and destroy. The request is reported and
            // the timeout posted before the SDK load starts, so any callback from the load can
            // cancel a timeout that already exists.
            RewardReporter.reportRequest(context, reportParams);
            timeoutHandler.postDelayed(timeoutTask, timeoutDuration);

            rewardedVideoAd = new RewardedVideoAd(context, placementId);

            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    Log.d(TAG, "onRewardedVideoCompleted: ");
                    // This callback carries no reward amount, so the term passed on is null.
                    notifyAdRewarded(null);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "onLoggingImpression: ");
                    // The ad is marked as shown on the base before the impression is passed on.
                    setIsShown(true);
                    notifyAdImpressed(FacebookRewardAd.this);
                }

                @Override
                public void onRewardedVideoClosed() {
                    Log.d(TAG, "onRewardedVideoClosed: ");
                    if (rewardedVideoAd != null) {
                        // The SDK ad is destroyed on close, so isReady turns false and show does
                        // nothing until a new load.
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                    notifyAdClosed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.i(TAG, "[onError]---errorCode = " + adError.getErrorCode());
                    cancelTimeout();
                    RewardErrorCode errorCode;
                    // Example: code 1001 maps to NETWORK_NO_FILL, and any code not listed maps to
                    // UNSPECIFIED. Unlike the timeout path, this callback leaves the listener set.
                    switch (adError.getErrorCode()) {
                        case 1000:
                            errorCode = RewardErrorCode.CONNECTION_ERROR;
                            break;
                        case 1001:
                            errorCode = RewardErrorCode.NETWORK_NO_FILL;
                            break;
                        case 2001:
                            errorCode = RewardErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        default:
                            errorCode = RewardErrorCode.UNSPECIFIED;
                    }
                    reportResult(0, errorCode);
                    if (listener != null) {
                        listener.onAdFailed(errorCode);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded: ");
                    // If the timeout already fired, the listener is null, so only the report goes
                    // out, and it is tagged NETWORK_TIMEOUT.
                    adLoaded = true;
                    cancelTimeout();

                    setTimestamp(System.currentTimeMillis());
                    reportResult(1, RewardErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onAdLoaded(FacebookRewardAd.this);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "onAdClicked: ");
                    // A click also clears any timeout still pending.
                    cancelTimeout();
                    notifyAdClicked(FacebookRewardAd.this);

                }
            });

            rewardedVideoAd.loadAd();
        }

        @Override
        public boolean isReady() {
            return rewardedVideoAd != null && adLoaded;
        }

        @Override
        public void show() {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the SDK's own loaded state on the main looper; a closed or
                        // destroyed ad is skipped with no callback.
                        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                            rewardedVideoAd.show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroy() {
            // The flag is set at once, while the SDK ad is destroyed later on the main looper.
            destroyed = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                }
            });
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }


        private void cancelTimeout() {
            // Clears every callback on timeoutHandler, and timeoutTask is the only one this class
            // posts.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }


        /**
         * Example: after a timeout, a late onAdLoaded sends result 1 with NETWORK_TIMEOUT and
         * RESULT_0K's code as detail; without a timeout it sends RESULT_0K with a null detail.
         */
        private void reportResult(int result, RewardErrorCode sdkRet) {
            if (reportParams == null) {
                return;
            }
            if (timedOut) {
                RewardReporter.reportResult(context, reportParams, result, RewardErrorCode.NETWORK_TIMEOUT, sdkRet.code);
            } else {
                RewardReporter.reportResult(context, reportParams, result, sdkRet, null);
            }
        }
        @Override
        public void recordClick() {
            Log.d(TAG, "recordClick: ");
            // reportParams goes through as is and is null when no session id was given, here and
            // in recordImpression.
            RewardReporter.reportClick(context, reportParams, "");
        }

        @Override
        public void recordImpression() {
            Log.d(TAG, "recordImpression: ");
            RewardReporter.reportImpression(context, reportParams, "");
        }
    }
}
