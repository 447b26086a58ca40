/*
 * Keeps a registry of module keys and uploads their values, each read from ModulePrefs with its
 * rule's defaults, stamping last sync times only when the server accepts. requestSync runs doSync
 * on ThreadPool. initSync checks the version and, when the server has not taken this version code,
 * starts VersionSyncTask in the background. scheduleBackground registers the two periodic tasks,
 * ids 1001 and 1002, before registering with the context. autoSync and backgroundSync are
 * process-wide volatile flags set by callers.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import core.sync.ModulePrefs;
import org.bridevo.sharedpref.ConfigPrefs;
import org.jalnobex.Response;
import org.obvabex.common.thread.ThreadPool;
import org.welmero.api.SyncRule;
import org.welmero.bean.BaseModuleBean;

/**
 * The module keys that the core uploads, with their rules, and the start of the config, module and
 * version sync.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    private static volatile boolean autoSync;
    private static volatile boolean backgroundSync;

    /** Each key maps to its SyncRule, or to TRUE when it has none. */
    private final Map<String, Object> keys = new ConcurrentHashMap<>();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public static boolean isAutoSync() {
        return autoSync;
    }

    public static void setAutoSync(boolean value) {
        autoSync = value;
    }

    public static boolean isBackgroundSync() {
        return backgroundSync;
    }

    public static void setBackgroundSync(boolean value) {
        backgroundSync = value;
    }

    /** True when the server took the request. */
    public static boolean handleResult(Response response) {
        return response != null && response.code == 0;
    }

    /** False when the key was known already. */
    public boolean addKey(String key) {
        // put returns the earlier value; a second add of a key that had a SyncRule replaces the
        // rule with TRUE.
        return keys.put(key, Boolean.TRUE) == null;
    }

    /** Uploads these modules now, off the caller's thread. */
    public void requestSync(Set<String> modules) {
        ThreadPool.getInstance().submit(new SyncRunnable(this, modules));
    }

    static List<String> getKeys(SyncManager manager) {
        // A snapshot copy, so callers can iterate while keys are added.
        return new ArrayList<>(manager.keys.keySet());
    }

    static SyncRule getRule(SyncManager manager, String key) {
        Object rule = manager.keys.get(key);
        // TRUE marks a key with no rule, which yields null.
        return rule instanceof SyncRule ? (SyncRule) rule : null;
    }

    static void doSync(SyncManager manager, Context context, Set keys) {
        List<BaseModuleBean> list = new ArrayList<>();
        for (Object key : keys) {
            // The set's elements are cast to String; any other element type throws
            // ClassCastException.
            String name = (String) key;
            SyncRule rule = getRule(manager, name);
            // Without a rule the defaults passed to ModulePrefs are an interval of 3600 and a
            // value of 0.
            int interval = ModulePrefs.getInterval(context, name, rule != null ? rule.getInterval(name) : 3600);
            list.add(new BaseModuleBean(name, ModulePrefs.getValue(context, name, rule != null ? rule.getDefault(name) : 0), interval));
        }
        // An empty set uploads nothing; on a rejected or failed upload no last sync time is
        // written.
        if (!list.isEmpty() && handleResult(PlanetNeptune.getInstance().uploadModules(list))) {
            SharedPreferences.Editor edit = ModulePrefs.getPreferences(context).edit();
            for (BaseModuleBean bean : list) {
                ModulePrefs.putLastSyncTime(edit, bean.name, System.currentTimeMillis());
            }
            // commit writes all the new times in one synchronous edit.
            edit.commit();
        }
    }

    /** Activates this version code with the server; the answer's code 0 keeps it as synced. */
    static void syncVersion(Context context, int versionCode) {
        PlanetNeptune.getInstance().activate(new ActivationListener(versionCode, context));
    }

    static void initSync(Context context, int versionCode) {
        VersionTracker.checkVersion(context, versionCode);
        if (VersionTracker.isFreshOrUpgraded) {
            SpUtils.needFullSync = true;
        }
        // The same check as refresh: a stored "v" other than this version code starts the version
        // sync on bolts' background executor.
        if (ConfigPrefs.getInt(context, "neptune", "v", 0) != versionCode) {
            Task.forResult((Void) null).continueWith(new VersionSyncTask(context, versionCode), Task.BACKGROUND_EXECUTOR);
        }
    }

    static void scheduleBackground(Context context) {
        // Each task is registered under the same id it is built with.
        SpUtils.registerTask(1001, new AutoSyncTask(1001, context));
        SpUtils.registerTask(1002, new ModuleSyncTask(1002, context));
        SpUtils.instance.register(context);
    }
}
