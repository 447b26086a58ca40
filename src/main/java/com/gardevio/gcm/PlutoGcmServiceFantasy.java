/*
 * A GcmTaskService whose periodic task, once registered by the nested GuardTaskScheduler, makes
 * onRunTask log an analytics event and call KeepAliveServices.start each time it fires. The task
 * tag is the job id written as a decimal string. PROCESS_GUARD_JOB_ID ties the parts together:
 * scheduleTask overwrites it, stopPeriodic cancels the tag built from it, and onRunTask compares
 * the parsed tag against it.
 */
package com.gardevio.gcm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.gardevio.common.AppConfig;
import com.gardevio.common.KeepAliveServices;
import com.gardevio.gcm.daemon.GcmDaemonFantasy;

/**
 * GCM task service that restarts the keep-alive services whenever the
 * periodic guard task runs.
 */
@Keep
public class PlutoGcmServiceFantasy extends GcmTaskService {
    private static final String TAG = "PlutoGcmServiceFantasy";
    private static final boolean DEBUG = false;

    public static final long DEFAULT_GUARD_INTERVAL = 120;

    public static long GUARD_INTERVAL = DEFAULT_GUARD_INTERVAL;
    /**
     * Overwritten by scheduleTask, so after setJobId(7).schedule(ctx, 120) both stopPeriodic and
     * onRunTask work with 7 instead of 39611.
     */
    public static int PROCESS_GUARD_JOB_ID = 39611;

    /**
     * Cancels only the task tagged with the current PROCESS_GUARD_JOB_ID; any exception from
     * GcmNetworkManager is logged as a crash bundle and reported as false.
     */
    @WorkerThread
    public static boolean stopPeriodic(Context ctx) {
        try {
            GcmNetworkManager manager = GcmNetworkManager.getInstance(ctx);
            manager.cancelTask(String.valueOf(PROCESS_GUARD_JOB_ID),
                    PlutoGcmServiceFantasy.class);
            return true;
        } catch (Exception e) {
            AppConfig.Analytics.log(84043637,
                    AppConfig.Analytics.createCrashBundle(GcmDaemonFantasy.class.getName()));
        }
        return false;
    }


    public PlutoGcmServiceFantasy() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Exceptions thrown by the base class are swallowed here and a fixed result code is returned
     * instead of letting the service crash.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        String tag = taskParams.getTag();

        AppConfig.Analytics.log(84043637,
                AppConfig.Analytics.createSysRestartBundle(GcmDaemonFantasy.class.getName()));

        // Keep-alive services start before the tag is checked, so they start for every task routed
        // to this service, whatever its tag.
        startKeepAliveServices(getApplicationContext());

        // With the default id, tag "39611" gives RESULT_SUCCESS; a numeric tag for another id
        // gives RESULT_FAILURE, and tag "abc" throws NumberFormatException, which also ends in
        // RESULT_FAILURE.
        try {
            int jobId = Integer.parseInt(tag);
            if (jobId == PROCESS_GUARD_JOB_ID) {
                return GcmNetworkManager.RESULT_SUCCESS;
            }
            return GcmNetworkManager.RESULT_FAILURE;
        } catch (Exception e) {
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }

    private void startKeepAliveServices(Context appContext) {
        KeepAliveServices.start(appContext);
    }

    /**
     * Builder-style helper. The constructor captures the GcmNetworkManager and whether
     * RECEIVE_BOOT_COMPLETED is granted, setJobId overrides the default id, and schedule registers
     * the periodic task under that id.
     */
    @SuppressWarnings("unused")
    public static class GuardTaskScheduler {
        int jobId;
        boolean bootPermissionGranted;
        GcmNetworkManager networkManager;

        public GuardTaskScheduler(Context context) {
            jobId = PROCESS_GUARD_JOB_ID;
            networkManager = GcmNetworkManager.getInstance(context);
            // Decides setPersisted below, since a GCM task can only survive a reboot when the app
            // holds this permission.
            bootPermissionGranted = ContextCompat.checkSelfPermission
                    (context, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED;
        }

        public GuardTaskScheduler setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        @WorkerThread
        public boolean schedule(Context context, long seconds) {
            return scheduleTask(context, jobId, seconds);
        }

        private boolean scheduleTask(Context context, int id, long seconds) {
            // Written before scheduling, so the static id changes even when the schedule call
            // below fails.
            PROCESS_GUARD_JOB_ID = id;

            // setUpdateCurrent(true) replaces an existing task with the same tag rather than
            // adding a second one; the period is in seconds, and any network state is accepted,
            // charging or not.
            PeriodicTask task = new PeriodicTask
                    .Builder().setTag(String.valueOf(id))
                    .setService(PlutoGcmServiceFantasy.class)
                    .setUpdateCurrent(true)
                    .setPeriod(seconds).setRequiredNetwork(Task.NETWORK_STATE_ANY)
                    .setPersisted(bootPermissionGranted)        // persisted across boot
                    .setRequiresCharging(false)
                    .build();
            // Any scheduling exception is reported only as false.
            try {
                networkManager.schedule(task);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
