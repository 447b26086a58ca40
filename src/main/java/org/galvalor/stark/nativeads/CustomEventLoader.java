/*
 * Turns one WaterfallItem into a running adapter load. The source name picks a class name from a
 * fixed table, the class is built by reflection, its SDK is started once per class for the
 * process, and the item's extras are copied and topped up before loadNativeAd runs. Any failure
 * before the adapter runs, or a RuntimeException out of loadNativeAd, reaches the listener as an
 * error code on the calling thread.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Makes the adapter a source name stands for, gives it the extras it reads and starts its load.
 */
public class CustomEventLoader {
    /**
     * Maps a source name to an adapter class name; any other source name, such as "ab", fails the
     * load with NETWORK_INVALID_PARAMETER.
     */
    private static final Map<String, String> ADAPTERS = new HashMap<>();
    /**
     * Adapter class names whose initSdk has already run; reads and writes go through its own lock.
     */
    private static final Set<String> INITIALIZED = new HashSet<>();

    static {
        ADAPTERS.put(CustomEventType.BAT_NATIVE.mId, "org.galvalor.stark.nativeads.adapter.BatNative");
        ADAPTERS.put(CustomEventType.INMOBI_BANNER.mId, "org.galvalor.stark.nativeads.adapter.InMobiBanner");
        ADAPTERS.put(CustomEventType.FAMILY_APP_RECOMMEND.mId,
                "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative");
    }

    public static void load(Context context, WaterfallItem item, CustomEventNative.CustomEventNativeListener listener) {
        String className = ADAPTERS.get(item.getSourceKey());
        CustomEventNative adapter;
        try {
            // A missing class, one without an accessible no-argument constructor, or one that is
            // not a CustomEventNative leaves adapter null, and the load ends as
            // NETWORK_INVALID_PARAMETER.
            adapter = className == null ? null : (CustomEventNative) Class.forName(className).newInstance();
        } catch (Exception e) {
            adapter = null;
        }
        if (adapter == null || !adapter.isSupport()) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return;
        }
        synchronized (INITIALIZED) {
            // add returns true only the first time a class name is seen, so initSdk runs once per
            // class even when loads run in parallel.
            if (INITIALIZED.add(className)) {
                adapter.initSdk(context.getApplicationContext());
            }
        }
        // The map is new, so the puts below leave the item's own map alone; the RequestParams
        // inside is the same object that item.getExtras() returned.
        Map<String, Object> localExtras = new HashMap<>(item.getExtras());
        RequestParams request = (RequestParams) localExtras.get("request_paramters");
        if (request != null) {
            request.requestId = UUID.randomUUID().toString();
            // A timeout of 0 or less leaves both request timeouts as they were, 15000 ms by
            // RequestParams' default.
            if (item.getTimeoutMillis() > 0) {
                request.timeoutMillis = item.getTimeoutMillis();
                request.requestTimeout = item.getTimeoutMillis();
            }
        }
        localExtras.put("network_weight", item.getWeight());
        localExtras.put("key_native_expire_time", item.getExpireMillis());
        try {
            adapter.loadNativeAd(context, listener, localExtras, new HashMap<String, String>());
        } catch (RuntimeException e) {
            listener.onNativeAdFailed(NativeErrorCode.INTERNAL_ERROR);
        }
    }
}
