/*
 * Session request holding unit, timeout, placement and expiry fields; the constructor checks the
 * session id with ArgumentChecks.checkNotNull, stores it in the inherited sessionId and presets
 * adType to "1".
 */
package org.galvalor.stark.interstitial.bodensee.session;

import org.galvalor.stark.interstitial.common.ArgumentChecks;

public class SessionAdRequest extends BaseSession {
    public String unitType;
    public int timeoutSeconds;
    public String placementKey;
    public long expireTime;
    public String adType;

    public SessionAdRequest(String sessionId) {
        ArgumentChecks.checkNotNull(sessionId, "sessionId may not be null.");
        this.sessionId = sessionId;
        this.adType = "1";
    }
}
