// Stand-in for the display.io SDK (no registry serves it): the SDK's event callbacks, each empty
// unless overridden.
package io.display.sdk;

public abstract class EventListener {
    public void onInit() {
    }

    public void onAdReady(String placementId) {
    }

    public void onNoAds(String placementId) {
    }

    public void onAdShown(String placementId) {
    }

    public void onAdClick(String placementId) {
    }

    public void onRewardedVideoCompleted(String placementId, int amount) {
    }

    public void onAdClose(String placementId) {
    }
}
