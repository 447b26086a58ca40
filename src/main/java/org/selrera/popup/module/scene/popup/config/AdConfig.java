/*
 * Supplies the ad-loading settings for the popup. Each getter reads a value from the bundled
 * property file t_p_p_a.prop through BasicProp, passes it to LocalConfigProvider as the default
 * for a second lookup, and then range-checks or converts the result. A single lazily built
 * instance is shared per process, and reset swaps it for a fresh one. isIntervalElapsed compares
 * the request interval with the last request time kept by PopupState, and buildOptions packs the
 * parallel, waiting and expiry settings into NativeAdOptions for the loader.
 */
package org.selrera.popup.module.scene.popup.config;

import android.content.Context;
import android.text.TextUtils;

import org.selrera.popup.module.scene.popup.state.PopupState;
import org.obvabex.common.env.BasicProp;
import org.galvalor.settings.local.LocalConfigProvider;
import org.galvalor.stark.nativeads.NativeAdOptions;

/***
 * 广告配置
 */
public class AdConfig extends BasicProp {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object;
     * reset replaces it under the same class lock.
     */
    private volatile static AdConfig instance;

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold on to
                    // an Activity.
                    instance = new AdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Always builds a new instance, even if one exists; callers that kept the old reference go on
     * reading through it.
     */
    public static void reset(Context context) {
        synchronized (AdConfig.class) {
            instance = new AdConfig(context.getApplicationContext());
        }
    }

    private Context context;
    private LocalConfigProvider abTest;

    private AdConfig(Context context) {
        super(context, "t_p_p_a.prop");
        this.context = context;
        this.abTest = new LocalConfigProvider();
    }

    /**
     * 广告有效载入时间
     */
    public long getTimeoutSec() {
        long sec = getLong("ad.timeout.sec", 20);
        sec = this.abTest.getLong(this.context, "WaPm2pS", sec);
        // A negative value falls back to 20 seconds, while zero passes through; NativeAdPreloader
        // multiplies the result by 1000.
        return sec >= 0 ? sec : 20;
    }

    /**
     * 广告请求间隔
     */
    public long getIntervalMs() {
        long minute = getLong("ad.interval.sec", 20);
        minute = this.abTest.getLong(this.context, "RHSRaoC", minute);
        // The value is counted in minutes: the default 20 gives 60000 * 20 = 1,200,000 ms, and a
        // negative value is replaced by 20 before multiplying.
        return 60000 * (minute >= 0 ? minute : 20);
    }

    /**
     * 广告最短等待时间
     */
    public long getBestWaitingMs() {
        long best = getLong("ad.bestwaitting.sec", 5);
        best = this.abTest.getLong(this.context, "KaOnsaQ", best);
        // The default 5 becomes 5000 ms; a negative value also becomes 5000 ms.
        return 1000 * (best >= 0 ? best : 5);
    }

    /**
     * 广告类型（1 同时载入）
     */
    public boolean isParallelRequest() {
        int type = getInt("ad.request.type", 0);
        type = this.abTest.getInt(this.context, "FHXQdiE", type);
        // Only exactly 1 turns parallel loading on; 0, 2 or any other number means sequential.
        return type == 1;
    }

    /**
     * 广告有效期间
     */
    public String getExpireStrategy() {
        String strategy = getStringOrDefault("ad.expire.strategy", "");
        strategy = this.abTest.getString(this.context, "bawkZIS", strategy);
        // Returns an empty string when neither the file nor the provider supplies a value.
        return strategy;
    }

    /**
     * 广告使用计划
     */
    public String getStrategy() {
        String strategy = getStringOrDefault("ad.strategy", "");
        strategy = this.abTest.getString(this.context, "fHvougB", strategy);
        return strategy;
    }

    /**
     * NativeAdPreloader uses this when PopupState's current index is 1; the second and third
     * variants below serve indices 2 and 3.
     */
    public String getFirstStrategy() {
        String strategy = getStringOrDefault("ad.strategy.first",
                "");
        strategy = this.abTest.getString(this.context,
                "kqhadT", strategy);
        return strategy;
    }

    public String getSecondStrategy() {
        String strategy = getStringOrDefault(
                "ad.strategy.second", "");
        strategy = this.abTest.getString(this.context,
                "cl3EhX", strategy);
        return strategy;
    }

    public String getThirdStrategy() {
        String strategy = getStringOrDefault(
                "ad.strategy.third", "");
        strategy = this.abTest.getString(this.context,
                "PPThoPa", strategy);
        return strategy;
    }

    private String getStringOrDefault(String key, String def) {
        String value = get(key);
        // A missing (null) or empty file value counts as absent, so the default is used.
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * 广告请求时间是否到达
     */
    public boolean isIntervalElapsed() {
        long interval = getIntervalMs();
        long last = PopupState.getLastRequestTime(context);
        long elapsed = System.currentTimeMillis() - last;
        // A zero or negative elapsed time, such as after the clock is set back, counts as elapsed
        // so requests are not blocked. With no saved time, last is 0 and the check passes.
        // Example: with a 1,200,000 ms interval and a last request 300,000 ms ago, the result is
        // false.
        return (elapsed <= 0 || elapsed >= interval);
    }

    /**
     * 广告选项
     */
    public NativeAdOptions buildOptions() {
        // Built fresh on each call, so it reflects the current file and provider values.
        return new NativeAdOptions.Builder()
                .setParallelRequest(this.isParallelRequest())
                .setBestWaitingTime(this.getBestWaitingMs())
                .setPrepareIcon(true).setAdSourceExpireTimeStrategy(this.getExpireStrategy()).build();
    }
}
