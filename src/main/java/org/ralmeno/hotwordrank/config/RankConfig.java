/*
 * Holds the library's shared settings in static fields. Callers get the single ConfigBuilder, set
 * a callback, then call build, which copies the builder's callback and tag into RankConfig's
 * statics. Until build runs, lockerTag and callback stay null.
 */
package org.ralmeno.hotwordrank.config;

import android.content.Context;

import org.ralmeno.hotwordrank.callback.BundleCallback;

public class RankConfig {
    /**
     * Passed as the last argument of the tab-selection stat report in SearchHotWordRankView.
     */
    public static String lockerTag;
    public static RankConfig instance;
    public static BundleCallback callback;

    private RankConfig(Context context, ConfigBuilder builder) {
        callback = builder.callback;
        lockerTag = builder.tag;
    }

    public static class ConfigBuilder {
        private BundleCallback callback;
        private String tag = "ter_locker";

        private static ConfigBuilder instance;

        /**
         * One builder is shared by all callers, so settings made by one caller remain visible to
         * the next.
         */
        public static ConfigBuilder getInstance() {
            if (instance == null) {
                createInstance();
            }
            return instance;
        }

        private static synchronized void createInstance() {
            if (instance == null) {
                instance = new ConfigBuilder();
            }
        }

        public ConfigBuilder setCallback(BundleCallback callback) {
            this.callback = callback;
            return this;
        }

        public void build(Context context) {
            RankConfig.instance = new RankConfig(context, this);
        }
    }
}
