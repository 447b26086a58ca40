// Stand-in for the display.io SDK (no registry serves it). Init and loads answer on the main
// thread through the event listener; a load fills the placement unless a test sets failWithNoAds;
// a show plays the rewarded video through at once: shown, completed, closed.
package io.display.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Controller {
    private static final Controller INSTANCE = new Controller();

    /** When true, every load reports no ads. */
    public static boolean failWithNoAds;

    private final Set<String> ready = new HashSet<>();
    private EventListener listener;
    private boolean initialized;

    public static Controller getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, String appKey, boolean onlyRewarded) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onInit();
                }
            }
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady(String placementId) {
        return ready.contains(placementId);
    }

    public void loadAd(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!failWithNoAds) {
                    ready.add(placementId);
                }
                if (listener == null) {
                    return;
                }
                if (failWithNoAds) {
                    listener.onNoAds(placementId);
                } else {
                    listener.onAdReady(placementId);
                }
            }
        });
    }

    public void showAd(Context context, String placementId) {
        if (!ready.remove(placementId) || listener == null) {
            return;
        }
        listener.onAdShown(placementId);
        listener.onRewardedVideoCompleted(placementId, 1);
        listener.onAdClose(placementId);
    }

    public void onDestroy() {
        listener = null;
        ready.clear();
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
