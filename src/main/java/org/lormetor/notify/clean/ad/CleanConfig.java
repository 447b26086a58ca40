/*
 * Typed getters over notify_clean.prop through BasicProp, with one shared instance per process.
 * Each getter supplies its own default when its key is absent. Most durations are converted from
 * seconds to milliseconds. getAdIntervalSeconds stays in seconds, and the animation keys are read
 * as milliseconds already.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * Notify clean settings, read from notify_clean.prop; times in the file are seconds.
 */
public class CleanConfig extends BasicProp {
    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile CleanConfig instance;

    public static CleanConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanConfig.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton holds on to no activity.
                    instance = new CleanConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CleanConfig(Context context) {
        super(context, "notify_clean.prop");
    }

    /** 2 turns the feature on without asking for consent. */
    public int getCleanType() {
        return getInt("clean.type", 0);
    }

    public boolean isEnabled() {
        // A missing key counts as enabled; any value other than 1 disables the feature.
        return getInt("enable", 1) == 1;
    }

    /** The share of memory (0 to 1) at which the clean notification may be posted. */
    public float getCheckThreshold() {
        return getFloat("check.threshold", 0f);
    }

    public long getAdIntervalSeconds() {
        // Default 3600 seconds (one hour), returned without conversion.
        return getLong("ad.interval.second", 60 * 60);
    }

    public boolean isAdEnabled() {
        // Off unless ad.enable is exactly 1.
        return getInt("ad.enable", 0) == 1;
    }

    public boolean isRewardAdEnabled() {
        return getInt("reward.enable", 0) == 1;
    }

    /** Out of 10. */
    public int getRewardRatio() {
        return getInt("reward.ratio", 0);
    }

    public long getResourceTimeout() {
        // Seconds to milliseconds: the default 20 gives 20000.
        return getLong("stark.ad_resource.timeout.second", 20) * 1000L;
    }

    public long getBestWaitingTime() {
        return getLong("stark.best.waiting.second", 5) * 1000L;
    }

    public String getAdSourceStrategy() {
        return get("stark.ad.source.strategy", "");
    }

    public boolean isParallelRequest() {
        return getInt("stark.request.type", 0) == 1;
    }

    /**
     * The Alt getters read the stark.full counterparts of the plain stark keys, with the same
     * defaults.
     */
    public String getAdSourceStrategyAlt() {
        return get("stark.full.ad.source.strategy", "");
    }

    public long getBestWaitingTimeAlt() {
        return getLong("stark.full.best.waiting.second", 5) * 1000L;
    }

    public long getResourceTimeoutAlt() {
        return getLong("stark.full.ad_resource.timeout.second", 20) * 1000L;
    }

    public boolean isParallelRequestAlt() {
        return getInt("stark.full.request.type", 0) == 1;
    }

    public boolean isCheckFbApp() {
        return getInt("stark.check.fb.app", 0) == 1;
    }

    public long getExpiredTimeAlt() {
        // The default 3600 seconds becomes 3,600,000 ms.
        return getLong("stark.full.ad.expired.time.s", 60 * 60) * 1000L;
    }

    public String getSourceExpiredTimeAlt() {
        // Returned as the raw string, with no parsing here.
        return get("stark.full.ad.source.expired.time.m", "");
    }

    public int getAnimCount() {
        // Animation defaults are a count of 3, 1000 ms duration and 2000 ms interval; these keys
        // hold milliseconds already.
        return getInt("ad.anim.count", 3);
    }

    public int getAnimDuration() {
        return getInt("ad.anim.duration.ms", 1000);
    }

    public int getAnimInterval() {
        return getInt("ad.anim.interval.ms", 2000);
    }

    public boolean isAdAnimEnabled() {
        return getInt("ad.anim.enable", 1) == 1;
    }

    public String getGameUrl() {
        return get("game.url", "");
    }
}
