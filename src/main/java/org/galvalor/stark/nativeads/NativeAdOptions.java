/*
 * Holds a reference to the Builder that made it and reads each setting from that Builder on every
 * call. A setter called on that Builder after build therefore changes options that were already
 * built. The flags default to off, the waiting time to zero and the ad lifetime to one hour.
 */
package org.galvalor.stark.nativeads;

import java.util.Map;

/**
 * How a NativeAdLoader runs its sources and prepares the ad it delivers.
 */
public class NativeAdOptions {

    public enum NativeAdContainerType {
        DEFAULT, WINDOW_FOR_CARD
    }

    private final Builder builder;

    private NativeAdOptions(Builder builder) {
        this.builder = builder;
    }

    public long getBestWaitingTime() {
        return builder.bestWaitingTime;
    }

    public boolean shouldPrepareBanner() {
        return builder.prepareBanner;
    }

    public boolean shouldPrepareIcon() {
        return builder.prepareIcon;
    }

    public boolean isParallelRequest() {
        return builder.parallelRequest;
    }

    /** Default lifetime of a loaded ad in ms. */
    public long getExpiredTime() {
        return builder.expiredTime;
    }

    /** Lifetimes per source, "sourceName:minutes,...", overriding getExpiredTime. */
    public String getAdSourceExpireTimeStrategy() {
        return builder.adSourceExpireTimeStrategy;
    }

    public Map getAdClickDelayTimeMap() {
        return null;
    }

    public boolean isSupMediaView() {
        return true;
    }

    public boolean isMuted() {
        return true;
    }

    public String getCategoryId() {
        return null;
    }

    public boolean isForceMatchCategory() {
        return false;
    }

    public static class Builder {
        private long bestWaitingTime;
        private boolean prepareBanner;
        private boolean prepareIcon;
        private boolean parallelRequest;
        /**
         * 60 * 60 * 1000 = 3600000 ms, one hour; it applies to any source that has no entry of its
         * own in the expire-time strategy.
         */
        private long expiredTime = 60 * 60 * 1000L;
        private String adSourceExpireTimeStrategy;

        public Builder setBestWaitingTime(long ms) {
            bestWaitingTime = ms;
            return this;
        }

        public Builder setPrepareBanner(boolean prepare) {
            prepareBanner = prepare;
            return this;
        }

        public Builder setPrepareIcon(boolean prepare) {
            prepareIcon = prepare;
            return this;
        }

        public Builder setParallelRequest(boolean parallel) {
            parallelRequest = parallel;
            return this;
        }

        public Builder setExpiredTime(long ms) {
            // A value of zero or less is ignored, so the lifetime stays at its last positive
            // value.
            if (ms > 0) {
                expiredTime = ms;
            }
            return this;
        }

        /**
         * Read only when NativeAdLoader.Builder.build parses the strategy. For example, "bat:30"
         * gives bat items 1800000 ms, while an entry of 0 or less falls back to the default
         * lifetime.
         */
        public Builder setAdSourceExpireTimeStrategy(String strategy) {
            adSourceExpireTimeStrategy = strategy;
            return this;
        }

        public Builder setCheckFbApp(boolean check) {
            return this;
        }

        public Builder setNativeAdContainer(NativeAdContainerType type) {
            return this;
        }

        /**
         * Passes this Builder itself, not a snapshot of its fields.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
