package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A task that SpUtils runs when its interval has passed since its last run; its run and success
 * times are kept by id in "neptuneplus_pref".
 */
public abstract class PeriodicTask {
    private final int id;

    public PeriodicTask(int id) {
        this.id = id;
    }

    public abstract boolean execute();

    public abstract boolean isEnabled();

    public abstract long intervalSeconds();

    public static String prefKey(String prefix, int id) {
        return prefix + "_" + id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptuneplus_pref", 0);
    }

    public boolean shouldExecute(Context context) {
        long lastRun = prefs(context).getLong(prefKey("pref_pre_last_run_time", id), 0L);
        return isEnabled() && System.currentTimeMillis() - lastRun >= intervalSeconds() * 1000L;
    }

    public void beforeExecute(Context context) {
        prefs(context).edit().putLong(prefKey("pref_pre_last_run_time", id), System.currentTimeMillis()).apply();
    }

    public void afterExecute(Context context) {
        prefs(context).edit().putLong(prefKey("pref_pre_last_success_time", id), System.currentTimeMillis()).apply();
    }
}
