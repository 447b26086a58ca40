package org.welmero.extention;

import android.content.Context;

import bolts.Task;

final class VersionSyncTask implements bolts.Continuation<Void, Void> {
    final Context context;
    final int versionCode;
    
    VersionSyncTask(final Context context, final int versionCode) {
        this.context = context;
        this.versionCode = versionCode;
    }
    
    /**
     * Ignores the prior task's result and syncs with the version code given at construction.
     */
    @Override
    public Void then(final Task<Void> task) {
        SyncManager.syncVersion(this.context, this.versionCode);
        return null;
    }
}
