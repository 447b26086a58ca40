/*
 * Holds the popup scene settings: the on switch, trigger and dismiss delays, show and request
 * intervals, counts, retry limit and labels. They are read from t_p_p_c.prop through BasicProp,
 * and each file value is passed as the default to a LocalConfigProvider lookup. Range strings such
 * as "180,360" go through parseRandomRange, which picks a random value between the two bounds, so
 * each call can return a different delay. A process-wide instance is built lazily. reset rebuilds
 * it and reapplies the flag override to PopupToggle, which onConfigChanged also does when the
 * override key changes.
 */
package org.selrera.popup.module.scene.popup.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import org.obvabex.common.env.BasicProp;
import org.galvalor.settings.local.LocalConfigProvider;
import org.selrera.popup.module.toggle.PopupToggle;

public class SceneConfig extends BasicProp {

    private volatile static SceneConfig instance;

    public static SceneConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneConfig.class) {
                if (instance == null) {
                    instance = new SceneConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, reset pushes the flag override into PopupToggle straight after
     * construction.
     */
    public static void reset(Context context) {
        synchronized (SceneConfig.class) {
            instance = new SceneConfig(context.getApplicationContext());
            instance.applyFlagOverride();
        }
    }

    /**
     * A positive value sets the flag and enables PopupToggle, and a negative one clears the flag
     * and disables it. Zero, which is also the default, leaves PopupToggle as it is.
     */
    private void applyFlagOverride() {
        int flag = getInt("f.e", 0);
        flag = this.abTest.getInt(this.context, "bHzmUqD", flag);
        if (flag > 0) {
            PopupToggle.setFlag(true);
            PopupToggle.enable();
        } else if (flag < 0) {
            PopupToggle.setFlag(false);
            PopupToggle.disable();
        }
    }

    private Context context;
    private LocalConfigProvider abTest;

    private SceneConfig(Context context) {
        super(context, "t_p_p_c.prop");
        this.context = context;
        this.abTest = new LocalConfigProvider();
    }

    /**
     * 是否启用
     */
    public boolean isEnabled() {
        int enable = getInt("enable", 0);
        enable = this.abTest.getInt(this.context, "2anOAPB",
                enable);

        // Only exactly 1 enables the scene; the default 0 and any other number disable it.
        return enable == 1;
    }

    /**
     * 首次访问时间
     */
    public int getTriggerIntervalSec() {
        String range = getStringOrDefault(
                "t.i.t", "180,360");
        range = this.abTest.getString(this.context,
                "2HhSOKT", range);

        // With the default "180,360", the result is a random number of seconds from 180 to 360. If
        // the text cannot be split or parsed, the result is 180.
        return parseRandomRange(range, 180);
    }

    /**
     * 再次访问间隔
     */
    public int getDismissIntervalSec() {
        String range = getStringOrDefault(
                "d.i.c", "360,660");
        range = this.abTest.getString(this.context,
                "UPP29Uv", range);

        // With the default "360,660", the result is a random value from 360 to 660.
        return parseRandomRange(range, 360);
    }

    /**
     * 首次访问时间（第二套配置）
     */
    public int getSecondTriggerIntervalSec() {
        String range = getStringOrDefault(
                "s.t.i.t", "180,360");
        range = this.abTest.getString(this.context,
                "PHPyyRP", range);

        return parseRandomRange(range, 180);
    }

    /**
     * 再次访问间隔（第二套配置）
     */
    public int getSecondDismissIntervalSec() {
        String range = getStringOrDefault(
                "s.d.i.c", "360,660");
        range = this.abTest.getString(this.context,
                "gH7Rfbc", range);

        return parseRandomRange(range, 360);
    }

    /**
     * 再次展示间隔
     */
    public long getFullScreenIntervalMs() {
        int minute = getInt("f.i.i.t", 120);
        minute = this.abTest.getInt(this.context,
                "aH86qNz", minute);

        // 60000L forces long arithmetic, so large minute counts do not overflow int; the default
        // 120 gives 7,200,000 ms. Negative values are not clamped here.
        return 60000L * minute;
    }

    /**
     * 再次请求间隔时间
     */
    public long getLockerIntervalMs() {
        int minute = getInt("l.r.i.t", 120);
        minute = this.abTest.getInt(this.context,
                "jalyYVs", minute);

        return 60000L * minute;
    }

    /**
     * 允许最多弹出次数
     */
    public int getLockerCount() {
        int count = getInt("l.c", 10);
        count = this.abTest.getInt(this.context, "KH8xfbE",
                count);

        // Returned without any bound check.
        return count;
    }

    /**
     * 更新配置时间
     */
    public long getUpdateTime() {
        long time = getLong("u.t", 1);
        time = this.abTest.getLong(this.context, "XPpAlFV",
                time);

        return time;
    }

    /**
     * 广告请求失败的最大重试次数
     */
    public int getMaxFailCount() {
        int maxFailCount = getInt("q.a.e", 5);
        maxFailCount = this.abTest.getInt(this.context,
                "0Pplvqt", maxFailCount);

        // NativeAdPreloader stops retrying a load once its failure count reaches this number.
        return maxFailCount;
    }

    /**
     * 以逗号分隔的关键字
     */
    public String getPushLabels() {
        String value = getStringOrDefault("p.l.s",
                "low,bug,us,tel");
        value = this.abTest.getString(this.context, "ia6KHDS",
                value);
        // Returned as one comma-separated string; splitting is left to the caller.
        return value;
    }

    /**
     * Any key other than the flag-override key read by applyFlagOverride is ignored.
     */
    public void onConfigChanged(String key) {
        if (!TextUtils.isEmpty(key)
                && TextUtils.equals(key, "bHzmUqD")) {
            applyFlagOverride();
        }
    }

    private String getStringOrDefault(String key, String def) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * Accepts either "n", which returns n as parsed, or "a,b", which returns a random value
     * between the bounds in either order. Empty text, three or more parts, or failed parsing yield
     * defaultVal.
     */
    private int parseRandomRange(String text, int defaultVal) {

        if (TextUtils.isEmpty(text))
            return defaultVal;
        // String.split drops trailing empty strings, so "," gives an empty array and falls to the
        // length check below.
        String[] split = text.split(",");
        int length = split.length;

        if (length <= 0)
            return defaultVal;

        String first = split[0];

        if (length == 1) {

            try {
                // A single value is returned as parsed, even zero or negative, unlike the pair
                // branch, which replaces non-positive bounds.
                return Integer.valueOf(first);

            } catch (NumberFormatException e) {
                return defaultVal;
            }
        } else if (length == 2) {

            String last = split[1];

            int p, q;

            try {

                // Integer.valueOf does not accept spaces, so in "180, 360" the second bound fails
                // to parse and becomes defaultVal.
                p = Integer.valueOf(first);
                if (p <= 0) {
                    p = defaultVal;
                }

            } catch (NumberFormatException e) {
                p = defaultVal;
            }

            try {

                q = Integer.valueOf(last);
                if (q <= 0) {
                    q = defaultVal;
                }

            } catch (NumberFormatException e) {
                q = defaultVal;
            }


            try {

                Random random = new Random();

                //q>p
                if (q > p) {
                    // Example: with p=180 and q=360, nextInt(360) returning 250 gives 250 % 181 =
                    // 69, and the result is 249. The offset always stays from 0 to 180, so the
                    // result stays within [p, q].
                    int offset = random.nextInt(q) % (q - p + 1);
                    return p + offset;
                    //q<p
                } else if (q < p) {
                    // The bounds were given in reverse order, so q is the low end. For "200,100",
                    // the result falls from 100 to 200.
                    int offset = random.nextInt(p) % (p - q + 1);
                    return q + offset;
                    //p=q
                } else {
                    return q;
                }
            } catch (Exception e) {
                return defaultVal;
            }

        } else {
            // Three or more comma-separated parts are not supported, so defaultVal is returned.
            return defaultVal;
        }

    }
}
