/*
 * Persists the popup's runtime state in the preference file t_p_p_f through SharedPref. It stores
 * the last show and request times, an auto-load flag, a cached placement string and two layout
 * indices. The current index selects among the four entries of layouts and, in NativeAdPreloader,
 * the ad strategy. advanceIndex moves that index on from the stored hit index, and resetIndex
 * returns it to 0. The two interval checks compare the stored times with SceneConfig's show and
 * request intervals.
 */
package org.selrera.popup.module.scene.popup.state;

import android.content.Context;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;
import org.selrera.popup.module.R;
import org.selrera.popup.module.scene.popup.config.SceneConfig;

/***
 * 代理锁屏状态
 */
public class PopupState {

    /**
     * 记录最后展示时间
     */
    public static void saveLastShowTime(Context context) {
        SharedPref.setLong(context,
                "t_p_p_f",
                "p_p_f_i_t",
                System.currentTimeMillis());
    }

    /**
     * Returns -1 when nothing was saved, which makes the elapsed time in isShowIntervalElapsed
     * huge, so the check passes.
     */
    public static long getLastShowTime(Context context) {
        return SharedPref.getLong(context, "t_p_p_f",
                "p_p_f_i_t", -1L);
    }

    /**
     * 是否允许自动载入广告
     */
    public static void setAutoLoad(Context context, boolean autoload) {
        SharedPref.setBoolean(context, "t_p_p_f",
                "p_p_a_l", autoload);
    }

    public static boolean isAutoLoad(Context context) {
        return SharedPref.getBoolean(context,
                "t_p_p_f",
                "p_p_a_l", false);
    }

    /**
     * 代理锁屏广告推广计划
     */
    public static void saveCachedAdPlacement(Context context, String placement) {
        // An empty placement is stored as "EMPTY", which keeps it distinct from the getter's
        // default "EMPTY_FIRST" for a value that was never saved.
        if (TextUtils.isEmpty(placement)) {
            placement = "EMPTY";
        }
        SharedPref.setString(context, "t_p_p_f",
                "p_p_c_a_p", placement);
    }

    public static String getCachedAdPlacement(Context context) {
        return SharedPref.getString(context,
                "t_p_p_f",
                "p_p_c_a_p", "EMPTY_FIRST");
    }

    /**
     * 最后一次请求的时间
     */
    public static void saveLastRequestTime(Context context) {
        SharedPref.setLong(context, "t_p_p_f",
                "p_p_l_r_a_t", System.currentTimeMillis());
    }

    public static long getLastRequestTime(Context context) {
        // The default 0 makes the first interval check after install pass.
        return SharedPref.getLong(context, "t_p_p_f", "p_p_l_r_a_t", 0L);
    }

    /**
     * 代理锁屏轮转方式
     */
    private static void saveCurrentIndex(Context context, int index) {
        // Valid indices run from 0 to getLayoutCount() - 1, which is 0 to 3; out-of-range values
        // are ignored without a write.
        if (index < 0 || index >= PopupState.getLayoutCount())
            return;
        SharedPref.setInt(context, "t_p_p_f", "p_p_c_t_i", index);
    }

    public static int getCurrentIndex(Context context) {
        int index = SharedPref.getInt(context, "t_p_p_f", "p_p_c_t_i", 0);
        // A stored value outside the layout range reads back as 0.
        return (index < 0 || index >= PopupState.getLayoutCount()) ? 0 : index;
    }

    public static void saveHitIndex(Context context, int index) {
        if (index < 0 || index >= PopupState.getLayoutCount())
            return;
        SharedPref.setInt(context, "t_p_p_f", "p_p_h_t_i", index);
    }

    public static int getHitIndex(Context context) {
        // Not clamped on read, unlike getCurrentIndex; saveHitIndex writes only in-range values.
        return SharedPref.getInt(context, "t_p_p_f", "p_p_h_t_i", 0);
    }

    /**
     * 最大展示频率
     */
    public static boolean isShowIntervalElapsed(Context context) {
        long interval = SceneConfig.getInstance(context)
                .getFullScreenIntervalMs();
        long last = PopupState.getLastShowTime(context);
        long elapsed = System.currentTimeMillis() - last;
        // Uses the same elapsed rule as the request checks, with SceneConfig's show interval,
        // which defaults to 120 minutes.
        return (elapsed <= 0 || elapsed >= interval);
    }

    /**
     * 最大载入频率
     */
    public static boolean isRequestIntervalElapsed(Context context) {
        long interval = SceneConfig.getInstance(context)
                .getLockerIntervalMs();
        long last = PopupState.getLastRequestTime(context);
        long elapsed = System.currentTimeMillis() - last;
        // Reads the same saved time as AdConfig.isIntervalElapsed but measures it against
        // SceneConfig's locker interval instead.
        return (elapsed <= 0 || elapsed >= interval);
    }

    /**
     * Trace: hit index 0 gives 1, and 2 gives 3, while 3 gives 4, which is out of range and
     * becomes 1. The current index therefore returns to 0 only through resetIndex. Returns false
     * only if an exception is thrown.
     */
    public static boolean advanceIndex(Context context) {
        try {
            int index = getHitIndex(context);
            index++;
            if (index < 0 || index >= PopupState.getLayoutCount()) {
                index = 1;
            }
            PopupState.saveCurrentIndex(context, index);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean resetIndex(Context context) {
        try {
            PopupState.saveCurrentIndex(context, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The array's length, four entries, bounds every index check in this class.
     */
    public static Integer[] layouts = {R.layout.activity_scene_pop,
            R.layout.activity_scene_pop_fir, R.layout.activity_scene_pop_sec,
            R.layout.activity_scene_pop_th};

    public static int getLayoutCount() {
        return layouts.length;
    }

}
