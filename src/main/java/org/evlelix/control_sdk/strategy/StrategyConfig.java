/*
 * Reads strategy settings for the control module from a property file named con_str.prop, then
 * lets a local config provider override each value under a separate short key. Numeric and flag
 * getters fall back to a default, reset out-of-range values, and convert minute counts to
 * milliseconds. One shared instance per process is built from the application context.
 * resetInstance swaps in a newly constructed instance, so later getInstance calls return that one.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.settings.local.LocalConfigProvider;

public class StrategyConfig extends BasicProp {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile StrategyConfig instance;
    private LocalConfigProvider propStore;

    private Context context;

    /**
     * Private so instances come only from getInstance or resetInstance; the provider is created
     * once per instance and reused by every getter.
     */
    private StrategyConfig(Context context) {
        super(context, "con_str.prop");
        this.context = context;
        propStore = new LocalConfigProvider();

    }

    /**
     * The unsynchronized check avoids locking after the first call, and the second check inside
     * the lock stops two threads from both constructing. Only the application context is stored,
     * so the singleton does not hold on to an Activity.
     */
    public static StrategyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyConfig.class) {
                if (instance == null) {
                    instance = new StrategyConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance unconditionally; references already held to the old instance keep
     * reading through it.
     */
    public static void resetInstance(Context context) {
        synchronized (StrategyConfig.class) {
            instance = new StrategyConfig(context.getApplicationContext());
        }
    }

    /**
     * Two-stage lookup: the property value, or def, becomes the default passed to the provider, so
     * a provider entry under encodeKey wins over the property file, which wins over def.
     */
    public int getIntConfig(String key, String encodeKey, int def) {
        int value = getInt(key, def);
        value = propStore.getInt(context, encodeKey, value);
        return value;
    }    
    /**
     * Configured in minutes with a default of 120; a negative value falls back to 120, giving 120
     * * 60000 = 7,200,000 ms. Zero passes through and gives 0 ms.
     */
    public long getOverTimeMillis() {
        long timeMills = getLongConfig("control.strategy.over.time", "CHC1nlA", 120);
        if (timeMills < 0) timeMills = 120;
        return timeMills * (1000 * 60);
    }

    /**
     * Same precedence as getIntConfig: provider first, then property file, then def.
     */
    public long getLongConfig(String key, String encodeKey, long def) {
        long value = getLong(key, def);
        value = propStore.getLong(context, encodeKey, value);
        return value;
    }

    /**
     * Only the property file is consulted; a missing or empty value yields def.
     */
    public String getStringConfig(String key, String def) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    /**
     * A provider value under encodeKey overrides the property-file string, which has already
     * fallen back to def.
     */
    public String getDecodedStringConfig(String key, String encodeKey, String def) {
        String value = getStringConfig(key, def);
        value = propStore.getString(context, encodeKey, value);
        return value;
    }

    /**
     * Only 1 enables; any other value, including out-of-range ones reset to 0, reads as disabled.
     * Default is off.
     */
    public boolean isWifiEnabled() {
        int enable = getIntConfig("control.strategy.wifi.enable", "aHjohvl", 0);
        if (enable < 0 || enable > 1) enable = 0;
        return enable == 1;
    }    
    public boolean isTimeEnabled() {
        int enable = getIntConfig("control.strategy.time.enable", "pGQe4Oe", 0);
        if (enable < 0 || enable > 1) enable = 0;
        return enable == 1;
    }

    /**
     * Check period in minutes with a default of 5; negative values revert to 5, so the default
     * gives 300,000 ms.
     */
    public long getCheckPeriodMillis() {
        long checkPeriod = getLongConfig("control.strategy.c.p.min", "9aJnFPF", 5);
        if (checkPeriod < 0) checkPeriod = 5;
        return checkPeriod * (1000 * 60);
    }

    /**
     * The long default is used whenever neither the provider nor the property file supplies a
     * value.
     */
    public String getWhiteListConfig() {
        return getDecodedStringConfig("w.b.l", "3HNIBXP",
                "TV43giisrqvJ0dpe9NEbzE22xrsHEQi/lsIr5OnH+gflGY/GvIkvXDDI+1atCvq49Nhh4InFRrZ5PcyRV6p8DX1KDlRZxrIMzPzmA/Rj9MwYakORWmXVYxs/OBd0QNIBAqcYXj5S52nHDe7mnuouP8ArjQ2aY/fmGGpDkVpl1WM/9fcizzgAjLQmC7QR8U70ayHoAfE3PSatv74USE5W32E2X+NAs64Qx8s3skHI175a0sq17i3bXSXB/GKYfsI+QuHHfyz+On6r/ssskgNAplFImoHA0rKHl+HECItrcJJzBerfI9n5d6iA0Ht/td2hJRFEI+hrnTp4C+OZolaqQNG9APoL2hnaDmKkh/oUcHVcTbsEtzy2cHQJKkJ7AVapF5lSaHX1rk1bA6DEl5WndXgL45miVqpAULfHZGSK+wZux8jFS7JzFAAzlt5lXYK/TAoMRI+GWdmULeCzJXF1f0A6kV2x2fcMKVjtWSifPl6wkUeX5F5K1PsAzg0dNBLdPbEnXw325HYFjkQss3dwSmyli8l3GiHQqJDlWihl8hLsZsYVRJrc59nkox4NAgLyL0ddKY1gRQ5mD4O2iMfYDQWORCyzd3BK7Ek5N5XJL6QFjkQss3dwSsAVGDQIBqzhSA12wEYsJH4FjkQss3dwSgUzPFdIpqWjEzUeSIZDj7fRo/5gQribj7qGe+Eegs/FB65BKSiX9qrZ5KMeDQIC8vZnlDtgPqNIJbmZFJEl/AHiUnlpF/9t8SchKxgs+hhHQHjsjCYcnUbZ5KMeDQIC8kAhe+aX0DuYFrx3hjpkFy9bSbjU3LyXP1qD7jh/ObAWTEzdPJHRyJ+yIpdwBvh4uVSyhSzqQpIP/rWMpKbX2BJZIu9B34mrqEBsinE/KItvrzjZ3Lh8tpHsZsYVRJrc58P+v2AdopRQFMQEKC0GKlYZCpRvFRpKcK7rulziW03N");
    }


    public String getMonitorWhiteNames() {
        return getDecodedStringConfig("control.strategy.m.w.n", "iasXA9Y",
                "XfQ83zOzDqhE9OZRaWsprZvzT9gqUg8j7HKZVKpc0ZEDQS19Oi/xu9aC7Kb47Dm4OFRoEd6iYAawBwjLya8BDN94nrTiBacKOvhrGUkqjI2xscZHtfThsTKwQnzmHIx/GSzR2/x8bBCLUzSV0XzsSyPfeZLc5EPqcwaRO6duqYSmfCW+XlD/UyQwVOfLzikUQOYdwTGmL+3SOUulTWmcigAx6HR+iE+qk53QeySA1D2I4WkSGmxLDololenky3z0G6wFbNcXy93Pmvgukc14k7KIENrk5uqL7vtiSQKu9y9/+AZIDhV//BlwaKfnVhYQ1OvhrGUkqjI24PFZ07nvH9OBnIScNlpANBBfZKV+M1x/Iuz1vkrXs1QFReYQILUeVMhMx14Pp0VrvjdQcJn7KyA5io2QTDxeyEI4TdpuDaPd0j2BgejX47sKmL7qtVTYV58qMOViq3zKENwwr7kzqqIiRkM5AguouAiw20WOojRoN3Vx3UTWJEX1baOsqIOmSKb6K+BBP8pNBNiqw2MsqXRHF8gu0pThkMTqSiOE14RpfRNJEVUykXz7XQLS6V2WuhuhR7XUZU0BdMdSs7Fs8UT5PQvNgS/Ik5YL8d+gy2HU97wuiTx+6FG7cPzOh81nwsNk39DJgmlqPMCSj74CWR86wY84NjNgk3RBDlifd2jH6rZECoMTxj87ax8jh+7uhNTBVBLP11lGwBwjLya8BDM3sgbf/hFDJbePgB+BYK8J2UnpeUV+YqyvxbLnZ4r2b");
    }

    /**
     * The default regex matches "fan" followed by one or more digits; the doubled backslash is
     * Java string escaping.
     */
    public String getMonitorWifiKeywordRegex() {
        return getDecodedStringConfig("control.strategy.m.w.k.r", "OaPUOwO",
                "fan\\d+");
    }


}
