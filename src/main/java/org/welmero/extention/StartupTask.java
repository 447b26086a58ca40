package org.welmero.extention;

import android.content.Context;

import bolts.Task;

import core.startup.Initializer;

final class StartupTask implements bolts.Continuation<Void, Void> {
    final Context context;
    final int versionCode;
    
    StartupTask(final Context context, final int versionCode) {
        this.context = context;
        this.versionCode = versionCode;
    }
    
    /**
     * Order: preference migration, sync init, launch helper, background scheduling, then
     * Initializer. The prior task's result is not read.
     */
    @Override
    public Void then(final Task<Void> task) {
        VersionTracker.migratePrefs(this.context);
        SyncManager.initSync(this.context, this.versionCode);
        com.launch.LaunchHelper.init(this.context);
        SyncManager.scheduleBackground(this.context);
        Initializer.init(this.context);
        return null;
    }
}
