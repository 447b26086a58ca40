// Stand-in for Unity Ads (no registry serves it). Initialising makes the game's placements ready
// (placementIds) on the main thread, or reports failWith when a test sets it; a show plays the
// video through at once: start, then finish as completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
    }

    /** The placements the game offers. */
    public static String[] placementIds = {"rewardedVideo"};
    /** When not null, initialising fails with this error. */
    public static UnityAdsError failWith;

    private static final Set<String> READY = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failWith != null) {
                    if (listener != null) {
                        listener.onUnityAdsError(failWith, "initialize failed");
                    }
                    return;
                }
                initialized = true;
                for (String id : placementIds) {
                    READY.add(id);
                    if (listener != null) {
                        listener.onUnityAdsReady(id);
                    }
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!READY.contains(placementId)) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " not ready");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
