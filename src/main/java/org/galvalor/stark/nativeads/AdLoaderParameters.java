/*
 * Carries what one NativeAdLoader was built with: the unit id, the parsed levels of WaterfallItems
 * and the options, all fixed at construction. Only the session id can change, and it stays null
 * until setSessionId is called. getWaterflowList returns the field itself, so an edit to that list
 * is seen by every caller.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

public class AdLoaderParameters {
    private final String unitId;
    private final ArrayList<ArrayList<WaterfallItem>> waterflowList;
    private final NativeAdOptions nativeAdOptions;
    private String sessionId;

    public AdLoaderParameters(String unitId, ArrayList<ArrayList<WaterfallItem>> waterflowList,
                              NativeAdOptions nativeAdOptions) {
        this.unitId = unitId;
        this.waterflowList = waterflowList;
        this.nativeAdOptions = nativeAdOptions;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ArrayList<ArrayList<WaterfallItem>> getWaterflowList() {
        return waterflowList;
    }

    public NativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }
}
