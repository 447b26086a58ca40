/*
 * Lazily created singleton over game_ads.prop that answers banner-ad settings. Each getter reads a
 * prop-file value with a fallback and passes it as the default argument of a NeptuneConfig lookup
 * under a fixed key. Numeric results are range-checked where needed.
 */
package com.sylatec;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.welmero.NeptuneConfig;

public class BannerAdConfig extends BasicProp {
    private Context context;
    private static volatile BannerAdConfig instance;
    private BannerAdConfig(Context context) {
        super(context, "game_ads.prop");
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; only the application context is kept, and
     * calls after the first ignore their context argument.
     */
    public static BannerAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BannerAdConfig.class) {
                if (instance == null) {
                    instance = new BannerAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getStringOrDefault(String key, String defaultValue) {
        String v = get(key);
        return TextUtils.isEmpty(v) ? defaultValue : v;
    }

    public boolean isBannerGameAdShown() {
        return NeptuneConfig.getInt("aae91Ju", getInt("game.banner.game.ad.show", 0)) == 1;
    }

    public boolean isBannerEnabled() {
        return NeptuneConfig.getInt("baKqw16", getInt("banner.enable", 0)) == 1;
    }

    public String getExpireTimeSecond() {
        return NeptuneConfig.getString("eHmRf9d", getStringOrDefault("game.banner.ad.expire.time.second", ""));
    }

    /**
     * Falls back to 30 seconds, and a negative result is reset to 30; 0 stays 0, and 45 becomes
     * 45000 ms.
     */
    public long getLoadTimeoutMillis() {
        long seconds = 30;
        seconds = NeptuneConfig.getLong("LPkiiTC", getLong("game.banner.ad.load.timeout.second", seconds));
        if (seconds < 0) {
            seconds = 30;
        }
        return seconds * 1000;
    }

    public String getSourceStrategy() {
        return NeptuneConfig.getString("1GdTXQC", getStringOrDefault("game.banner.game.ad.source.strategy", ""));
    }
}
