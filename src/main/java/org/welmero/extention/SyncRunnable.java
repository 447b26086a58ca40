package org.welmero.extention;

import java.util.Set;

class SyncRunnable implements Runnable {
    final SyncManager manager;
    final Set keys;
    
    SyncRunnable(final SyncManager manager, final Set keys) {
        this.manager = manager;
        this.keys = keys;
    }
    
    @Override
	public void run() {
        SyncManager.doSync(this.manager, PlanetNeptune.getContext(), this.keys);
        // Empties the same Set object the caller passed in, once the sync returns.
        this.keys.clear();
    }
}
