// Stand-in for Google Play services' GCM Network Manager (play-services-gcm): the service that
// GcmNetworkManager starts with ACTION_TASK_READY and the task's tag; it runs onRunTask once per
// start, on the thread that delivers the start.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            onRunTask(new TaskParams(intent.getStringExtra(EXTRA_TAG)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
