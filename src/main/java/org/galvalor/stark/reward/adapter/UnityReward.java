/*
 * Adapts the Unity Ads SDK, whose listener and readiness are global, to the RewardAdapter
 * contract. load needs an Activity, commits the GDPR consent flag into Unity MetaData and creates
 * a UnityRewardAd. Its loadAd installs the ad's UnityEventListener as the SDK-wide listener, arms
 * a timeout, and then either finishes at once when the placement is ready or calls initialize. The
 * loadPending flag lets only the first ready signal of a load complete it. Start and finish events
 * go through the static ShownRewardAd holder to the ad last shown, while ready, error and click
 * events go to the ad that owns the listener.
 */
package org.galvalor.stark.reward.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import java.util.Map;

import org.galvalor.stark.reward.CustomEventType;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.ShownRewardAd;
import org.galvalor.stark.reward.config.RewardConfig;
import org.galvalor.stark.reward.report.RewardReporter;
import org.galvalor.stark.reward.report.model.ReportParams;
import org.galvalor.stark.reward.common.Preconditions;
import org.galvalor.stark.reward.common.RewardTerm;

public class UnityReward extends RewardAdapter {

    private static final String TAG = "UnityReward";

    private UnityRewardAd rewardAd;

    @Override
    public RewardAdapter load(Context context, Map<String, Object> localExtras, Listener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            // The game id comes from app config rather than from the extras, and is logged below.
            String gameId = String.valueOf(RewardConfig.getConfig(context, "reward.sdk.unity.gameid"));

            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing key or a non-Long value throws and reaches the catch as INVALID_PARAMETER;
            // timeoutDuration is used by postDelayed in milliseconds.
            long timeoutDuration = (Long) localExtras.get("timeout_duration");
            long expireTime = (Long) localExtras.get("key_interstitial_expire_time");

            Log.d(TAG, "gameId: " + gameId);

            // initialize and show take an Activity, so any other Context fails with CONTEXT_ERROR
            // before the placement is checked.
            if (!(context instanceof Activity)) {
                listener.onAdFailed(RewardErrorCode.CONTEXT_ERROR);
                return this;
            }
            Log.d(TAG, "mActivity: " + context.toString());

            if (!TextUtils.isEmpty(placementId)) {
                // Consent is written to MetaData and committed on every load that has a placement,
                // before the ad is created and loaded.
                boolean useGDPR = hasGdprConsent();
                MetaData gdprMetaData = new MetaData(context);
                gdprMetaData.set("gdpr.consent", useGDPR);
                gdprMetaData.commit();
                // The instanceof check above guarantees that this cast succeeds.
                rewardAd = new UnityRewardAd((Activity) context, gameId, placementId, sessionId, listener, timeoutDuration, expireTime);
                rewardAd.loadAd();
            } else {
                if (listener != null) {
                    listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            // The catch gives INVALID_PARAMETER for any failure, including one raised while
            // loading starts.
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public boolean isSupported() {
        try {
            // Probes for the UnityAds class by name, and yields false when loading that class
            // throws.
            Class<?> sdkClass = Class.forName("com.unity3d.ads.UnityAds");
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
            // UnityRewardAd.destroy does not touch the timeout, so release cancels it first.
            rewardAd.cancelTimeout();
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    public static class UnityRewardAd extends RewardAd {
        private Activity activity;
        private Listener listener;
        private String gameId;
        private String placementId;
        /**
         * Uses the looper of the thread that calls load, and only timeoutTask is posted to it.
         */
        private Handler timeoutHandler = new Handler();
        private Runnable timeoutTask;
        /**
         * True from loadAd until the first notifyLoaded or any SDK error; it keeps repeated ready
         * callbacks from completing the load twice.
         */
        private boolean loadPending;
        private long timeoutDuration;
        private long expireTime;
        private boolean timedOut;
        private ReportParams reportParams;
        private boolean destroyed;
        /**
         * Kept so destroy can tell whether the SDK's global listener still belongs to this ad.
         */
        private UnityEventListener unityListener;


        public UnityRewardAd(Activity activity, String gameId, String placementId, String sessionId, Listener listener, long timeoutDuration, long expireTime) {
            this.activity = activity;
            this.gameId = gameId;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutDuration = timeoutDuration;
            this.expireTime = expireTime;

            // After timeoutDuration without a cancel, onTimeout sets timedOut, sends
            // NETWORK_TIMEOUT and clears the listener, which also stops notifyLoaded from firing
            // later.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timeout......");
                    onTimeout();
                    if (UnityRewardAd.this.listener != null) {
                        UnityRewardAd.this.listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                        UnityRewardAd.this.listener = null;
                    }
                }
            };

            setExpireTime(this.expireTime);
            setCustomEventType(CustomEventType.UNITY_REWARD_VIDEO);
            // Without a session id, reportParams stays null and no results are reported; type is
            // set to 1 for every request here.
            if (!TextUtils.isEmpty(sessionId)) {
                reportParams = new ReportParams(sessionId);
                reportParams.placementId = placementId;
                reportParams.eventType = CustomEventType.UNITY_REWARD_VIDEO.eventType;
                reportParams.timeout = this.timeoutDuration;
                reportParams.type = 1;
            }
        }

        private void loadAd() {
            // Order matters: the listener, loadPending and the timeout are set before any SDK
            // call, because notifyLoaded may run at once below and cancels a timeout that must
            // already be posted.
            RewardReporter.reportRequest(activity, reportParams);
            unityListener = new UnityEventListener();
            UnityAds.setListener(unityListener);
            loadPending = true;
            timeoutHandler.postDelayed(timeoutTask, timeoutDuration);
            if (UnityAds.isInitialized()) {
                Log.i(TAG, "UnityAds.isInitialized()");
                // Example: when the SDK is initialised and the placement ready, onAdLoaded fires
                // from within load. Otherwise initialize is called again, and completion waits for
                // onUnityAdsReady.
                if (UnityAds.isReady(placementId)) {
                    Log.i(TAG, "initialized is reealdy");
                    notifyLoaded();
                } else {
                    Log.i(TAG, "init restart initialize ");
                    UnityAds.initialize(activity, gameId, unityListener);
                }
            } else {
                Log.i(TAG, "unityad initialize ");
                UnityAds.initialize(activity, gameId, unityListener);
            }
        }


        private void cancelTimeout() {
            // removeCallbacksAndMessages(null) drops every pending callback on this handler.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            // Asks the SDK directly, so readiness follows Unity's global state rather than a flag
            // on this object.
            return UnityAds.isReady(placementId);
        }

        @Override
        public void show() {
            // After destroy, activity is null, so show returns without playing.
            if (!UnityAds.isReady(placementId) || activity == null) {
                return;
            }
            Log.i(TAG, "show " + this.activity.getComponentName().getClassName());
            Log.i(TAG, "show object =  " + this.toString());
            Log.i(TAG, "show mPlacementId =  " + this.placementId);
            // Unity callbacks are global, so the ad being shown is kept in a static holder
            ShownRewardAd.rewardAd = this;
            UnityAds.show(this.activity, this.placementId);
        }

        @Override
        public void destroy() {
            // Only the flag, the listener and the Activity reference are cleared here; a pending
            // timeout is left for release to cancel.
            destroyed = true;

            // The listener is global, so it is cleared only while it is still this ad's own; a
            // newer UnityRewardAd keeps its callbacks.
            if (UnityAds.getListener() == unityListener) {
                UnityAds.setListener(null);
            }
            if (activity != null) {
                activity = null;
            }
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private void onTimeout() {
            // Marks the ad so that later reports carry NETWORK_TIMEOUT, then tells the listener
            // once and clears it.
            timedOut = true;
            if (listener != null) {
                listener.onAdFailed(RewardErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * The Activity serves as the context for the reporter, and nothing is sent when no session
         * id was given.
         */
        private void reportResult(int result, RewardErrorCode sdkRet) {
            if (reportParams == null) {
                return;
            }
            if (timedOut) {
                RewardReporter.reportResult(activity, reportParams, result, RewardErrorCode.NETWORK_TIMEOUT, sdkRet.code);
            } else {
                RewardReporter.reportResult(activity, reportParams, result, sdkRet, null);
            }
        }

        @Override
        public void recordImpression() {
            Log.d(TAG, "recordImpression");
            // The report uses the application context taken from the held Activity, as recordClick
            // does.
            RewardReporter.reportImpression(activity.getApplicationContext(), reportParams, "");
        }

        @Override
        public void recordClick() {
            Log.d(TAG, "recordClick");
            RewardReporter.reportClick(activity.getApplicationContext(), reportParams, "");
        }

        private class UnityEventListener implements IUnityAdsExtendedListener {

            @Override
            public void onUnityAdsReady(String zoneId) {
                Log.i(TAG, "onUnityAdsReady  ===  " + zoneId);
                // Ready signals for other placements are ignored; for this one, notifyLoaded still
                // drops the call unless a load is pending.
                if (zoneId.equals(placementId)) {
                    notifyLoaded();
                }
            }

            @Override
            public void onUnityAdsStart(String zoneId) {
                Log.i(TAG, "onUnityAdsStart  ===  " + zoneId);
                Log.i(TAG, "onUnityAdsStart object =  " + UnityRewardAd.this.toString());
                Log.i(TAG, "onUnityAdsStart zoneId =  " + zoneId);
                // The impression goes to the ad last shown, which may not be the ad that owns this
                // listener when several were loaded.
                if (ShownRewardAd.rewardAd != null) {
                    ShownRewardAd.rewardAd.notifyAdImpressed(ShownRewardAd.rewardAd);
                }
            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                Log.i(TAG, "onUnityAdsFinish  ===  " + zoneId + " - " + finishState);
                // Only COMPLETED grants a reward, with an empty RewardTerm; every finish state
                // then closes the shown ad.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    RewardTerm rewardTerm = new RewardTerm();
                    if (ShownRewardAd.rewardAd != null) {
                        ShownRewardAd.rewardAd.notifyAdRewarded(rewardTerm);
                    }
                }
                if (ShownRewardAd.rewardAd != null) {
                    ShownRewardAd.rewardAd.notifyAdClosed();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                Log.i(TAG, "onUnityAdsError  ===  " + unityAdsError + " " + message);
                // Every SDK error, including one raised during playback, is reported as a failed
                // load with result 0, and a later ready callback no longer completes the load.
                cancelTimeout();
                loadPending = false;
RewardErrorCode errorCode;
                // Each Unity error maps to the RewardErrorCode of the same name, and any other
                // value becomes UNSPECIFIED.
                switch (unityAdsError) {
                    case NOT_INITIALIZED:
                        errorCode = RewardErrorCode.NOT_INITIALIZED;
                        break;
                    case INITIALIZE_FAILED:
                        errorCode = RewardErrorCode.INITIALIZE_FAILED;
                        break;
                    case INVALID_ARGUMENT:
                        errorCode = RewardErrorCode.INVALID_ARGUMENT;
                        break;
                    case VIDEO_PLAYER_ERROR:
                        errorCode = RewardErrorCode.VIDEO_PLAYER_ERROR;
                        break;
                    case INIT_SANITY_CHECK_FAIL:
                        errorCode = RewardErrorCode.INIT_SANITY_CHECK_FAIL;
                        break;
                    case AD_BLOCKER_DETECTED:
                        errorCode = RewardErrorCode.AD_BLOCKER_DETECTED;
                        break;
                    case FILE_IO_ERROR:
                        errorCode = RewardErrorCode.FILE_IO_ERROR;
                        break;
                    case DEVICE_ID_ERROR:
                        errorCode = RewardErrorCode.DEVICE_ID_ERROR;
                        break;
                    case SHOW_ERROR:
                        errorCode = RewardErrorCode.SHOW_ERROR;
                        break;
                    case INTERNAL_ERROR:
                        errorCode = RewardErrorCode.INTERNAL_ERROR;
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
            public void onUnityAdsClick(String zoneId) {
                Log.i(TAG, "onUnityAdsClick  ===  " + zoneId);
                // Clicks, unlike start and finish, go to the ad that owns this listener.
                notifyAdClicked(UnityRewardAd.this);
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                // Placement state changes are only logged and drive nothing here.
                Log.i(TAG, "onUnityAdsPlacementStateChanged  ===  " + oldState.toString() + "               " + newState.toString());
            }
        }

        private void notifyLoaded() {
            // Needs both a listener and a pending load. Example: after a timeout the listener is
            // null, so a late ready signal neither reports nor notifies, and loadPending stays
            // true.
            if (this.listener != null && loadPending) {
                loadPending = false;
                setTimestamp(System.currentTimeMillis());
                reportResult(1, RewardErrorCode.RESULT_0K);
                Log.i(TAG, "callbackLoadedAd  ===  onRewardAdLoaded");
                cancelTimeout();
                listener.onAdLoaded(this);
            }
        }
    }
}
