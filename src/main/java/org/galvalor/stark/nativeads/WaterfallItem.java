/*
 * Holds one ad source's key, weight, per-request timeout and expiry time. The placement id is kept
 * in a mutable extras map rather than in a field of its own.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad source inside a strategy level.
 */
public class WaterfallItem {
    private final String sourceKey;
    private final float weight;
    private final long timeoutMillis;
    private final long expireMillis;
    /**
     * getExtras returns this map itself, not a copy, so callers can add entries alongside
     * "placement_id".
     */
    private final Map<String, Object> extras = new HashMap<>();

    public WaterfallItem(String sourceKey, String placementId, float weight, long timeoutMillis,
                         long expireMillis) {
        this.sourceKey = sourceKey;
        this.weight = weight;
        this.timeoutMillis = timeoutMillis;
        this.expireMillis = expireMillis;
        // A null placement id is stored as a null value, which HashMap allows.
        extras.put("placement_id", placementId);
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public float getWeight() {
        return weight;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public long getExpireMillis() {
        return expireMillis;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
