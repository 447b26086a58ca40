package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import core.sync.ModulePrefs;
import core.sync.SyncBlocker;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.utils.BalanceHelper;
import org.bridevo.sharedpref.ChannelPrefs;
import org.welmero.api.SyncRule;
import org.welmero.bean.BaseModuleBean;

/**
 * Periodic task, every 1800 s, that uploads the module values whose own sync interval has passed.
 */
final class ModuleSyncTask extends PeriodicTask {
    final Context context;
    
    ModuleSyncTask(final int id, final Context context) {
        super(id);
        this.context = context;
    }
    
    @Override
	public boolean execute() {
        final SyncManager instance = SyncManager.getInstance();
        final List<String> keys = SyncManager.getKeys(instance);
        final ArrayList<BaseModuleBean> list = new ArrayList<BaseModuleBean>();
        for (final String key : keys) {
            final SyncRule rule = SyncManager.getRule(instance, key);
            // With no rule, the interval defaults to 3600 seconds and the value to 0.
            int defaultInterval;
            if (rule != null) {
                defaultInterval = rule.getInterval(key);
            }
            else {
                defaultInterval = 3600;
            }
            int defaultValue;
            if (rule != null) {
                defaultValue = rule.getDefault(key);
            }
            else {
                defaultValue = 0;
            }
            // A stored per-module interval overrides the rule's default.
            final int interval = ModulePrefs.getInterval(this.context, key, defaultInterval);
            long value;
            // A full sync sends the rule defaults instead of the stored values.
            if (SpUtils.needFullSync) {
                value = defaultValue;
            }
            else {
                value = ModulePrefs.getValue(this.context, key, defaultValue);
            }
            long lastSyncTime;
            // Before background mode, or during a full sync, lastSyncTime 0 makes every module
            // due.
            if (SyncManager.isBackgroundSync() && !SpUtils.needFullSync) {
                lastSyncTime = ModulePrefs.getLastSyncTime(this.context, key);
            }
            else {
                lastSyncTime = 0L;
            }
            // Only modules whose sync interval has elapsed are uploaded
            if (System.currentTimeMillis() < lastSyncTime || System.currentTimeMillis() - lastSyncTime > interval * 1000L) {
                // A clock moved back behind lastSyncTime also counts as due. For interval 3600 the
                // gap must exceed 3,600,000 ms.
                list.add(new BaseModuleBean(key, value, interval));
            }
        }
        if (list.isEmpty()) {
            // Nothing due returns false, so runTask skips afterExecute.
            return false;
        }
        // The first run after install or upgrade skips the random delay and switches to background
        // mode. Later runs always wait.
        if (!SyncManager.isBackgroundSync()) {
            if (!VersionTracker.isFreshOrUpgraded) {
                BalanceHelper.balanceSleepTimeWhenHourlyTime();
            }
            SyncManager.setBackgroundSync(true);
        }
        else {
            BalanceHelper.balanceSleepTimeWhenHourlyTime();
        }
        final boolean uploaded = SyncManager.handleResult(PlanetNeptune.getInstance().uploadModules(list));
        // Only a successful upload stamps the sync times, all with one timestamp, and clears the
        // full-sync flag. A failure leaves the same modules due.
        if (uploaded) {
            final long currentTimeMillis = System.currentTimeMillis();
            final SharedPreferences.Editor edit = ModulePrefs.getPreferences(this.context).edit();
            for (final BaseModuleBean baseModuleBean : list) {
                ModulePrefs.putLastSyncTime(edit, baseModuleBean.name, currentTimeMillis);
            }
            edit.apply();
            SpUtils.needFullSync = false;
        }
        return uploaded;
    }
    
    @Override
	public boolean isEnabled() {
        // Needs sync enabled in settings, a non-empty device id, and no SyncBlocker block.
        return PlanetNeptune.getInstance().getSettings().isSyncEnabled() && !TextUtils.isEmpty(ChannelPrefs.getDeviceId(this.context)) && !SyncBlocker.getInstance().isBlocked();
    }
    
    @Override
	public long intervalSeconds() {
        return 1800L;
    }
}
