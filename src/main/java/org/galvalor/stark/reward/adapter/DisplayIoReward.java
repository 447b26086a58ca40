/*
 * Adapts the display.io SDK to the RewardAdapter contract. load reads placement, session, timeout
 * and expiry from the extras and builds a DisplayRewardAd. That ad drives the process-wide
 * Controller singleton on the main looper. A load either finishes at once, when the SDK is already
 * initialised and holds an ad for the placement, or waits for an SDK callback while a timeout task
 * runs against it. Outcomes reach the listener and, when a session id was given, RewardReporter.
 * release cancels the timeout and destroys the ad.
 */
package org.galvalor.stark.reward.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import java.util.Map;

import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.report.RewardReporter;
import org.galvalor.stark.reward.report.model.ReportParams;
import org.galvalor.stark.reward.common.Preconditions;
import org.galvalor.stark.reward.common.RewardTerm;

public class DisplayIoReward extends RewardAdapter {

    private static final String TAG = "DisplayIoReward";

    /**
     * Set only when placement_id is non-empty; a later load overwrites it, and release clears it.
     */
    private DisplayRewardAd rewardAd;


    @Override
    public RewardAdapter load(Context context, Map<String, Object> localExtras, Listener listener) {
        // These checks run outside the try, so whatever they raise is not turned into an
        // onAdFailed callback.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // These casts unbox, so a missing key throws NullPointerException and an Integer value
            // throws ClassCastException; both reach the catch and report INVALID_PARAMETER.
            // timeoutDuration is later passed to postDelayed, so it is in milliseconds.
            long timeoutDuration = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            // A null or empty placement fails at once with INVALID_PARAMETER, and no ad object is
            // kept.
            if (!TextUtils.isEmpty(placementId)) {
                rewardAd = new DisplayRewardAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                rewardAd.initAndLoad();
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
        // Returns this whether loading started or failed; the outcome is known only through the
        // listener.
        return this;
    }

    @Override
    public boolean isSupported() {
        try {
            // Probes for the SDK by class name; ClassNotFoundException is caught and yields false
            // when the SDK is absent.
            Class<?> sdkClass = Class.forName("io.display.sdk.Controller");
            if (sdkClass != null) {
                Log.d(TAG, "isSupport: "+sdkClass);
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
            // The cancel runs here right away, because destroy only posts its own cancel to the
            // main looper.
            rewardAd.cancelTimeout();
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    public static class DisplayRewardAd extends RewardAd {

        private Context context;
        private String placementId;
        private Listener listener;
        /**
         * Set by either load path and by onAdReady, and cleared by onAdClose, so isReady is false
         * once the ad is dismissed.
         */
        private boolean ready = false;
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Bound to the looper of the thread that calls load, while every Controller call goes
         * through mainHandler.
         */
        private Handler timeoutHandler = new Handler();
        private Runnable timeoutTask;
        private long timeoutDuration;
        private long expireTime;
        private boolean destroyed;
        /**
         * Once true, every later reportResult records NETWORK_TIMEOUT and sends the SDK's own code
         * as the detail.
         */
        private boolean timedOut;
        /**
         * Null when no session id was given; reportResult then sends nothing.
         */
        private ReportParams reportParams;

        DisplayRewardAd(Context context, String placementId, String sessionId, Listener listener, long timeoutDuration, long expireTime) {
            this.placementId = placementId;
            this.context = context;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;
            // Fires after timeoutDuration unless cancelTimeout runs first. onTimeout marks
            // timedOut, delivers NETWORK_TIMEOUT and clears the listener, so a later success still
            // reaches the reporter but not the caller.
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timeout ...");
                    onTimeout();
                    if (DisplayRewardAd.this.listener != null) {
                        DisplayRewardAd.this.listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        DisplayRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.DISPLAY_REWARD_VIDEO);
            // Reporting is set up only with a non-empty session id, and type is set to 1 for every
            // request from this adapter.
            if (!TextUtils.isEmpty(sessionId)) {
                reportParams = new ReportParams(sessionId);
                reportParams.placementId = placementId;
                reportParams.eventType = CustomEventType.DISPLAY_REWARD_VIDEO.eventType;
                reportParams.timeout = this.timeoutDuration;
                reportParams.type = 1;
            }

        }

        private void initAndLoad() {
            // All Controller calls in this method run on the main looper. Exceptions are caught
            // inside the posted task, so they never reach load(); they fail the load there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Fast path: an initialised SDK gets a new event listener for this ad and
                        // is then asked whether the placement already holds an ad.
                        if (Controller.getInstance().isInitialized()) {
                            Controller.getInstance().setEventListener(new DisplayEventListener());
                            if (Controller.getInstance().isAdReady(placementId)) {
                                // On this immediate success no request report or timeout is
                                // posted, and reportResult runs after the listener callback,
                                // whereas onAdReady reports first.
                                ready = true;
                                cancelTimeout();
                                setTimestamp(System.currentTimeMillis());
                                if (listener != null) {
                                    listener.onAdLoaded(DisplayRewardAd.this);
                                }
                                reportResult(1, RewardErrorCode.RESULT_0K);

                            } else {
                                // A load the SDK never answers ends in NETWORK_TIMEOUT, as on
                                // the init path.
                                timeoutHandler.postDelayed(timeoutTask, timeoutDuration);
                                Controller.getInstance().loadAd(placementId);
                            }

                        } else {
                            // When the app declares no meta-data, metaData is null. The resulting
                            // exception fails the load in the catch below.
                            ApplicationInfo appInfo = context.getPackageManager()
                                    .getApplicationInfo(context.getPackageName(),
                                            PackageManager.GET_META_DATA);
                            // getInt gives 0 for a missing key, so 0 counts as no app key.
                            int appKeyValue = appInfo.metaData.getInt("com.display.io.appKey");
                            String appKey = appKeyValue == 0 ? "" : String.valueOf(appKeyValue);

                            if (!TextUtils.isEmpty(appKey)) {

                                Log.d(TAG, "initDisplay");
                                // Within this class, only this path records the request, and it
                                // does so before the timeout is armed.
                                RewardReporter.reportRequest(context, reportParams);
                                timeoutHandler.postDelayed(timeoutTask, timeoutDuration);

                                // onInit then calls loadAd for the placement, and onAdReady or
                                // onNoAds ends the wait by cancelling the timeout.
                                Controller.getInstance().init(context, appKey, true);
                                Controller.getInstance().setEventListener(new DisplayEventListener());
                            } else {
                                // No timeout was posted on this branch; the listener is cleared so
                                // that no later callback reports to it again.
                                if (listener != null) {
                                    cancelTimeout();
                                    listener.onAdFailed(RewardErrorCode.NO_APPKEY);
                                    listener = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "initDisplay: Error");
                        e.printStackTrace();
                        // The catch also covers a failing Controller call on the fast path, and it
                        // cancels any timeout that was already posted there.
                        if (listener != null) {
                            cancelTimeout();
                            listener.onAdFailed(RewardErrorCode.INTERNAL_ERROR);
                            listener = null;
                        }
                    }
                }
            });

        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            try {
                // Posts to the main looper and checks the SDK again there; if the placement holds
                // no ad, only a log line is written and no callback fires.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Controller.getInstance().isAdReady(placementId)) {
                            Log.i(TAG, "show: " + placementId);
                            Controller.getInstance().showAd(context, placementId);
                        } else {
                            Log.i(TAG, "ad is not ready status");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroy() {
            try {
                // destroyed is set at once for isDestroy, while the cancel and onDestroy run later
                // on the main looper, on the shared Controller instance.
                destroyed = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancelTimeout();
                        Controller.getInstance().onDestroy();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void cancelTimeout() {
            if (timeoutHandler != null) {
                // removeCallbacksAndMessages(null) drops every pending callback on timeoutHandler,
                // and timeoutTask is the only thing this class posts to it.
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
         * Example: the timeout fires and then onAdReady arrives; reportResult(1, RESULT_0K) sends
         * result 1 with NETWORK_TIMEOUT and RESULT_0K's code as detail, instead of RESULT_0K with
         * a null detail.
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
            // reportParams is passed as is, null when no session id was given, as in
            // recordImpression.
            RewardReporter.reportClick(context, reportParams, "");
        }

        @Override
        public void recordImpression() {
            Log.d(TAG, "recordImpression: ");
            RewardReporter.reportImpression(context, reportParams, "");
        }

        /**
         * Registered with the Controller on both init paths. It loads the placement once the SDK
         * is initialised and passes the SDK's events for this placement on.
         */
        private class DisplayEventListener extends EventListener {
            @Override
            public void onInit() {
                Controller.getInstance().loadAd(placementId);
            }

            @Override
            public void onAdReady(String id) {
                // Events for other placements are ignored, since the Controller is shared.
                if (placementId.equals(id)) {
                    ready = true;
                    // The timeout is cancelled before reporting, so a success that beats the timer
                    // is reported as a plain RESULT_0K.
                    cancelTimeout();
                    setTimestamp(System.currentTimeMillis());
                    reportResult(1, RewardErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onAdLoaded(DisplayRewardAd.this);
                    }
                }
            }

            @Override
            public void onNoAds(String id) {
                if (placementId.equals(id)) {
                    // No fill ends the load: the timeout is cancelled, result 0 is reported and
                    // the listener is cleared after it is told.
                    cancelTimeout();
                    reportResult(0, RewardErrorCode.NETWORK_NO_FILL);
                    if (listener != null) {
                        listener.onAdFailed(RewardErrorCode.NETWORK_NO_FILL);
                        listener = null;
                    }
                }
            }

            @Override
            public void onAdShown(String id) {
                // The shown, click, reward and close callbacks make no placement check.
                notifyAdImpressed(DisplayRewardAd.this);
            }

            @Override
            public void onAdClick(String id) {
                notifyAdClicked(DisplayRewardAd.this);
            }

            @Override
            public void onRewardedVideoCompleted(String id, int amount) {
                // The amount the SDK reports is copied into a new RewardTerm for the base class's
                // reward notification.
                RewardTerm term = new RewardTerm();
                term.amount = amount;
                notifyAdRewarded(term);
            }

            @Override
            public void onAdClose(String id) {
                // Closing clears ready, so isReady turns false although the Controller is not
                // destroyed until destroy runs.
                ready = false;
                notifyAdClosed();
            }
        }
    }
}
