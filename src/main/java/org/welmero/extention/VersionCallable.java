package org.welmero.extention;

import java.util.concurrent.Callable;

import org.obvabex.common.utils.PackageInfoUtil;

class VersionCallable implements Callable<Void> {
    final EventNotifier notifier;
    
    VersionCallable(final EventNotifier notifier) {
        this.notifier = notifier;
    }
    
    @Override
	public Void call() {
        // Uses the app's own version code, read at call time, not a stored one.
        SyncManager.syncVersion(PlanetNeptune.getContext(), PackageInfoUtil.getSelfVersionCode(PlanetNeptune.getContext()));
        return null;
    }
}
