/*
 * Keeps per-module data in the "neptune_modules" prefs under kind-prefixed keys; for example,
 * module "news" uses "interval_news", "value_news" and "last_sync_news". Getters read directly,
 * while putters only write into the caller's editor, so the caller must apply or commit it, which
 * lets several keys be saved together.
 */
package core.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each module's sync interval, value and last sync time, in the "neptune_modules" prefs.
 */
public class ModulePrefs {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("neptune_modules", Context.MODE_PRIVATE);
    }

    public static int getInterval(Context context, String name, int def) {
        return getPreferences(context).getInt("interval_" + name, def);
    }

    public static void putInterval(SharedPreferences.Editor editor, String name, int interval) {
        editor.putInt("interval_" + name, interval);
    }

    public static long getValue(Context context, String name, long def) {
        return getPreferences(context).getLong("value_" + name, def);
    }

    public static long getLastSyncTime(Context context, String name) {
        // 0 means no sync has been recorded.
        return getPreferences(context).getLong("last_sync_" + name, 0L);
    }

    public static void putLastSyncTime(SharedPreferences.Editor editor, String name, long time) {
        editor.putLong("last_sync_" + name, time);
    }
}
