/*
 * Lazily created singleton over game_ads.prop for interstitial-ad settings: the on/off switch,
 * expiry, load timeout, placement strategies and several count and time thresholds. Each getter
 * passes the prop-file value as the default of a NeptuneConfig lookup. The numeric getters then
 * clamp results so callers always get a positive count or minute value.
 */
package com.sylatec;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.welmero.NeptuneConfig;

public class InterstitialAdConfig extends BasicProp {
    private Context context;
    private static volatile InterstitialAdConfig instance;
    private InterstitialAdConfig(Context context) {
        super(context, "game_ads.prop");
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field, keeping only the application context.
     */
    public static InterstitialAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdConfig.class) {
                if (instance == null) {
                    instance = new InterstitialAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getStringOrDefault(String key, String defaultValue) {
        String v = get(key);
        return TextUtils.isEmpty(v) ? defaultValue : v;
    }

    public boolean isInterstitialEnabled() {
        return NeptuneConfig.getInt("gGs5LsN", getInt("inter.enable", 0)) == 1;
    }

    public String getExpireTimeSecond() {
        return NeptuneConfig.getString("LaVYAgl", getStringOrDefault("game.inter.ad.expire.time.second", ""));
    }

    /**
     * Default 30 seconds; only negative values are reset to 30, so a configured 0 yields a 0 ms
     * timeout.
     */
    public long getLoadTimeoutMillis() {
        long seconds = 30;
        seconds = NeptuneConfig.getLong("wa5Le3n", getLong("game.inter.ad.load.timeout.second", seconds));
        if (seconds < 0) {
            seconds = 30;
        }
        return seconds * 1000;
    }

    public String getFailSourceStrategy() {
        return NeptuneConfig.getString("KPIuuuK", getStringOrDefault("game.inter.game.fail.ad.source.strategy", ""));
    }

    public String getBreakthroughResultSourceStrategy() {
        return NeptuneConfig.getString("0a9kCTo", getStringOrDefault("game.inter.breakthrough.result.ad.source.strategy", ""));
    }

    /**
     * Default 4, but a configured value of zero or below becomes 1, not 4: -1 gives 1, 6 stays 6.
     */
    public int getStartCount() {
        int count = 4;
        count = NeptuneConfig.getInt("Pa43POI", getInt("game.inter.start.count", count));
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Default 2 minutes, with zero or below clamped to 1.
     */
    public int getPlayTimeMinutes() {
        int minutes = 2;
        minutes = NeptuneConfig.getInt("MPA4a82", getInt("game.inter.play.time.min", minutes));
        if (minutes <= 0) {
            minutes = 1;
        }
        return minutes;
    }

    /**
     * Default 2, with zero or below clamped to 1.
     */
    public int getFailCount() {
        int count = 2;
        count = NeptuneConfig.getInt("daxGJNL", getInt("game.inter.fail.count", count));
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    /**
     * Default 3, with zero or below clamped to 1, as in getBreakthroughFailCount.
     */
    public int getBreakthroughSuccessCount() {
        int count = 3;
        count = NeptuneConfig.getInt("vHTeY82", getInt("game.inter.breakthrough.success.count", count));
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    public int getBreakthroughFailCount() {
        int count = 3;
        count = NeptuneConfig.getInt("0PC1FLw", getInt("game.inter.breakthrough.fail.count", count));
        if (count <= 0) {
            count = 1;
        }
        return count;
    }
}
