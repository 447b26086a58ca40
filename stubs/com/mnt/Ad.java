// Stand-in for the BatMobi "mnt" native ad SDK (no registry serves it): one loaded ad, made from
// the request's placement id.
package com.mnt;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String id;
    private final String placementId;

    Ad(String placementId, int index) {
        this.placementId = placementId;
        this.id = placementId + "-" + index;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return "Ad " + placementId;
    }

    public String getDescription() {
        return "Sponsored offer for " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    /** No image is served by the stand-in. */
    public String getIcon() {
        return null;
    }

    public String getCreative(String size) {
        return null;
    }
}
