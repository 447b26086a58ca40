/*
 * The Builder parses the strategy text once, in build, into levels of WaterfallItems that every
 * load reuses. loadAd refuses to start while a load runs or after destroy, and it routes the new
 * loader's callbacks through finish. As a result only the first result of the current loader
 * reaches the listener, and nothing reaches it after destroy. destroy cancels the running loader
 * and is final.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The public loader of one ad unit. Its strategy lists the ad sources as levels split by ';', each
 * a ','-list of "sourceName:placementId:weight" items, e.g. "bat:p1:3,imb:p2:2;fr:p3:1". Levels run
 * one after another and the items of a level in parallel; with parallel requests every item runs
 * in one level. Each loadAd runs a new WaterfallAdLoader, and the listener hears once per load.
 */
public class NativeAdLoader {
    private final Context context;
    private final AdLoaderParameters params;
    private Listener.NativeAdListener listener;
    private BaseAdLoader loader;
    private boolean loading;
    private boolean destroyed;

    private NativeAdLoader(Context context, AdLoaderParameters params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public void setNativeAdListener(Listener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // A call made during a load does nothing; the call is neither restarted nor queued.
        if (destroyed || loading) {
            return;
        }
        loading = true;
        loader = new WaterfallAdLoader(context, params);
        // Captured so finish can tell this loader's callbacks apart from those of a loader that
        // has since been replaced.
        final BaseAdLoader current = loader;
        loader.setLoadListener(new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (finish(current) && listener != null) {
                    listener.onNativeLoad(nativeAd);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (finish(current) && listener != null) {
                    listener.onNativeFail(errorCode);
                }
            }
        });
        loader.load();
    }

    /**
     * Returns true only for the current loader's first result while the loader is not destroyed,
     * and it clears loading on that result so the next loadAd can start. A late second callback
     * finds loading false; a callback from an older loader fails the identity check.
     */
    private boolean finish(BaseAdLoader from) {
        if (from != loader || !loading) {
            return false;
        }
        loading = false;
        return !destroyed;
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        // Clearing loading here makes finish reject any result the cancelled loader still sends.
        destroyed = true;
        loading = false;
        listener = null;
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Example: "bat:p1:3,imb:p2:2;fr:p3:1" gives [[bat 3, imb 2], [fr 1]], or [[bat 3, imb 2, fr
     * 1]] with parallel requests. A null or empty strategy gives no levels.
     */
    static ArrayList<ArrayList<WaterfallItem>> parseStrategy(String strategy, long timeoutMillis, NativeAdOptions options) {
        boolean parallel = options.isParallelRequest();
        Map<String, Long> expireMinutes = parseNumbers(options.getAdSourceExpireTimeStrategy());
        ArrayList<ArrayList<WaterfallItem>> levels = new ArrayList<>();
        if (TextUtils.isEmpty(strategy)) {
            return levels;
        }
        for (String levelText : strategy.split(";")) {
            // In parallel mode, once the first non-empty level is stored, items of every later
            // level are appended to it instead of to a new list.
            ArrayList<WaterfallItem> level = parallel && !levels.isEmpty() ? levels.get(0) : new ArrayList<WaterfallItem>();
            for (String itemText : levelText.split(",")) {
                String[] parts = itemText.trim().split(":");
                // Items that lack a source name or a placement id, such as "bat" or ":p1", are
                // dropped.
                if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                    continue;
                }
                float weight = 1;
                try {
                    // A missing weight counts as 1, so "fr:p3" gets weight 1.
                    weight = parts.length > 2 ? Float.parseFloat(parts[2]) : 1;
                } catch (NumberFormatException e) {
                    // an unreadable weight counts as 1
                }
                Long minutes = expireMinutes.get(parts[0]);
                // A positive per-source minute count wins, so "bat:30" gives 30 * 60000 = 1800000
                // ms; otherwise the default from the options applies.
                long expire = minutes != null && minutes > 0 ? minutes * 60000L : options.getExpiredTime();
                level.add(new WaterfallItem(parts[0], parts[1], weight, timeoutMillis, expire));
            }
            // The identity check stops the shared parallel list from being added a second time; a
            // level whose items were all dropped is not added.
            if (!level.isEmpty() && (levels.isEmpty() || levels.get(0) != level)) {
                levels.add(level);
            }
        }
        // The first item of a level must carry its top weight.
        for (ArrayList<WaterfallItem> level : levels) {
            // Collections.sort is stable, so items with equal weight keep the order they had in
            // the strategy text.
            Collections.sort(level, new Comparator<WaterfallItem>() {
                @Override
                public int compare(WaterfallItem a, WaterfallItem b) {
                    return Float.compare(b.getWeight(), a.getWeight());
                }
            });
        }
        return levels;
    }

    /**
     * For example, "bat:30,imb:x" gives {bat=30}. A repeated name keeps its last value, and null
     * or empty text gives an empty map.
     */
    private static Map<String, Long> parseNumbers(String text) {
        Map<String, Long> map = new HashMap<>();
        if (!TextUtils.isEmpty(text)) {
            for (String pair : text.split(",")) {
                String[] kv = pair.trim().split(":");
                try {
                    map.put(kv[0], Long.parseLong(kv[1]));
                } catch (RuntimeException e) {
                    // a malformed pair is skipped
                }
            }
        }
        return map;
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private String strategy;
        private long timeoutMillis;
        private NativeAdOptions options;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        /** timeoutMillis is how long each source may take; 0 or less keeps the 15 s default. */
        public Builder forNativeAdSourcesByStrategy(String strategy, long timeoutMillis) {
            this.strategy = strategy;
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            // Without options, the defaults of NativeAdOptions.Builder apply, including the
            // one-hour ad lifetime.
            NativeAdOptions opts = options != null ? options : new NativeAdOptions.Builder().build();
            return new NativeAdLoader(context, new AdLoaderParameters(unitId,
                    parseStrategy(strategy, timeoutMillis, opts), opts));
        }
    }
}
