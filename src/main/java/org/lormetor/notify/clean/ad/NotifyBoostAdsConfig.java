/*
 * Reads request settings for the boost ad slot from a local property file. Each value is then
 * passed through a LocalConfigProvider lookup keyed by a short code, and the lookup's result is
 * what gets returned. Times are stored in seconds and returned in milliseconds. One instance,
 * bound to the application context, is shared through double-checked locking on a volatile field.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.settings.local.LocalConfigProvider;
import org.galvalor.config.NewUserGate;

public class NotifyBoostAdsConfig extends BasicProp {
    private static volatile NotifyBoostAdsConfig instance;
    private Context appContext;
    private LocalConfigProvider valueResolver;

    public static NotifyBoostAdsConfig getInstance(Context appContext) {
        if (instance == null) {
            synchronized (NotifyBoostAdsConfig.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton does not hold an activity.
                    instance = new NotifyBoostAdsConfig(appContext.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private NotifyBoostAdsConfig(Context context) {
        super(context, "notify_boost_ads" + ".prop");
        appContext = context;
        valueResolver = new LocalConfigProvider();
    }


    private String getStringOrDefault(String key, String dv) {
        String v = get(key);
        // Null or empty values fall back to the default.
        return TextUtils.isEmpty(v) ? dv : v;
    }

    public String getAdSourceStrategy() {
        String v = NewUserGate.getProp(this, "stark.ad.source.strategy");
        return valueResolver.getStringWithNewUser(appContext, "7auseJ9", "nauTAQy", v);
    }


    public boolean isEnabled() {
        int enable = getInt("enable", 0);
        // Enabled only when the resolved value is exactly 1; the default of 0 means off.
        return valueResolver.getIntWithNewUser(appContext, "iGAETrl", enable) == 1;
    }

    //请求类型: 0:顺序， 1:并行
    public boolean isParallelRequest() {
        int v = getInt("stark.request.type", 0);
        // As the note above says, only 1 means parallel; any other resolved value means
        // sequential.
        return valueResolver.getIntWithNewUser(appContext, "2bm3eL", v) == 1;
    }

    public long getBestWaitingTime() {
        long v = getLong("stark.best.waiting.second", 5);
        // With the default of 5 and no override, this returns 5 × 1000 = 5000 ms.
        return valueResolver.getLongWithNewUser(appContext, "carmmbO", v) * 1000L;
    }

    public long getResourceTimeout() {
        long v = getLong("stark.ad_resource.timeout.second", 20);
        return valueResolver.getLongWithNewUser(appContext, "SaXLFkX", v) * 1000L;
    }


    public long getExpiredTime() {
        // The default is 3600 s, which returns 3,600,000 ms.
        long v = getLong("stark.ad.expired.time.s", 60 * 60);
        return valueResolver.getLongWithNewUser(appContext, "fh074P", v) * 1000L;
    }
    public String getSourceExpiredTime(){
        String sourceString = getStringOrDefault("stark.ad.source.expired.time.m", "");
        // With no property set, an empty string is passed to the resolver as the fallback.
        return  valueResolver.getStringWithNewUser(appContext, "tG7c9WR", sourceString);
    }



}
