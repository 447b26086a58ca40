package org.welmero.extention;

import android.content.Context;
import android.text.TextUtils;

import org.bridevo.sharedpref.ChannelPrefs;
import org.bridevo.sharedpref.ConfigPrefs;
import org.obvabex.common.utils.BalanceHelper;

final class AutoSyncTask extends PeriodicTask {
    final Context context;
    
    AutoSyncTask(final int id, final Context context) {
        super(id);
        this.context = context;
    }
    
    @Override
	public boolean execute() {
        // Waits a random delay plus 1 s before fetching config. The first run after install or
        // upgrade waits only the 1 s.
        long sleepMillis;
        if (!SyncManager.isAutoSync()) {
            long randomSleepMillis;
            if (!VersionTracker.isFreshOrUpgraded) {
                randomSleepMillis = BalanceHelper.getRandomSleepMillis();
            }
            else {
                randomSleepMillis = 0L;
            }
            sleepMillis = randomSleepMillis + 1000L;
            SyncManager.setAutoSync(true);
        }
        else {
            sleepMillis = BalanceHelper.getRandomSleepMillis() + 1000L;
        }
        try {
            Thread.sleep(sleepMillis);
        }
        catch (InterruptedException ex) {
            // Interrupted (for example on shutdown): keep the interrupt and skip the fetch.
            Thread.currentThread().interrupt();
            return false;
        }
        return SyncManager.handleResult(PlanetNeptune.getInstance().fetchConfig("auto"));
    }
    
    @Override
	public boolean isEnabled() {
        return !TextUtils.isEmpty(ChannelPrefs.getDeviceId(this.context));
    }
    
    @Override
	public long intervalSeconds() {
        // Interval comes from up_intv, default 3600 s. Values over 86400 fall back to 3600.
        final long interval = ConfigPrefs.getInt(this.context, "neptune", "up_intv", 3600);
        if (interval > 86400L) {
            return 3600L;
        }
        return interval;
    }
}
