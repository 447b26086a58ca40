/*
 * Lazily created singleton over game_ads.prop for the general game-ad switch, timeouts, placement
 * strategies and the breakthrough-failure count. It reads the same file as the banner and
 * interstitial configs but as its own instance. Every getter feeds the prop-file value in as the
 * default of a NeptuneConfig lookup, and the numeric ones clamp bad results.
 */
package com.sylatec;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.welmero.NeptuneConfig;

public class GameAdConfig extends BasicProp {
    private Context context;
    private static volatile GameAdConfig instance;
    private GameAdConfig(Context context) {
        super(context, "game_ads.prop");
        this.context = context.getApplicationContext();
    }

    /**
     * Stores the application context on first call; later contexts are ignored.
     */
    public static GameAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GameAdConfig.class) {
                if (instance == null) {
                    instance = new GameAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing key yields defaultValue, which is
     * "" for every strategy getter.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String v = get(key);
        return TextUtils.isEmpty(v) ? defaultValue : v;
    }

    public boolean isEnabled() {
        return NeptuneConfig.getInt("4aXgXDv", getInt("enable", 0)) == 1;
    }

    public String getExpireTimeSecond() {
        return NeptuneConfig.getString("AGIexMb", getStringOrDefault("game.ad.expire.time.second", ""));
    }

    /**
     * Default 30 seconds, negative values reset to 30, result converted to milliseconds: 10 gives
     * 10000.
     */
    public long getLoadTimeoutMillis() {
        long seconds = 30;
        seconds = NeptuneConfig.getLong("28mcEf", getLong("game.ad.load.timeout.second", seconds));
        if (seconds < 0) {
            seconds = 30;
        }
        return seconds * 1000;
    }

    public String getDeadResultSourceStrategy() {
        return NeptuneConfig.getString("IaJWPvI", getStringOrDefault("game.deadresult.ad.source.strategy", ""));
    }

    public String getReviveSourceStrategy() {
        return NeptuneConfig.getString("qPX0he7", getStringOrDefault("game.revivepage.ad.source.strategy", ""));
    }

    public String getBreakthroughFailSourceStrategy() {
        return NeptuneConfig.getString("vtPaVI", getStringOrDefault("game.breakthrough.fail.ad.source.strategy", ""));
    }

    /**
     * Default 1, and any result of zero or below becomes 1: -3 gives 1, 2 stays 2.
     */
    public int getBreakthroughFailShowCount() {
        int count = 1;
        count = NeptuneConfig.getInt("cGLMBLt", getInt("game.breakthrough.fail.show.ad.count", count));
        if (count <= 0) {
            count = 1;
        }
        return count;
    }
}
