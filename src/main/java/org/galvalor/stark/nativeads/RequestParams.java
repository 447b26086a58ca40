package org.galvalor.stark.nativeads;

import java.util.Map;

/**
 * What one ad source is asked for; the adapters read it from the "request_paramters" extra.
 */
public class RequestParams {
    public String placementId;
    public String unitId;
    public String sourceKey;
    public String sessionId;
    public String requestId;
    public Map adClickDelayTimeMap;
    public long bestWaitingTime;
    public long timeoutMillis = 15000;
    public long requestTimeout = 15000;
    public boolean prepareBanner;
    public boolean prepareIcon;
    public boolean supportMediaView;
    public boolean muted;
    public boolean autoLoad;
    public boolean preload;
    public int level;
    public int weight;
    public int adCount;
}
