// Stand-in for Google Play services' GCM Network Manager (play-services-gcm), which no registry
// serves: a task that GcmNetworkManager runs by starting its GcmTaskService.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_ANY = 2;

    final String tag;
    final Class<? extends GcmTaskService> service;
    final boolean updateCurrent;

    Task(String tag, Class<? extends GcmTaskService> service, boolean updateCurrent) {
        this.tag = tag;
        this.service = service;
        this.updateCurrent = updateCurrent;
    }
}
