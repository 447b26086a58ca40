/*
 * Keeps one static callback and the id of the last scheduled job. start builds a periodic JobInfo
 * for GardevioJobService and reports a refused or throwing schedule to the callback. stop cancels
 * the stored id, so a custom id is cancelled only after start has set it. Before that, stop uses
 * the Builder's default id.
 */
package com.gardevio.module.jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules and cancels the periodic keep-alive job that GardevioJobService runs.
 */
public class JobSchedulerManager {
    /**
     * volatile because GardevioJobService reads it on a different thread from the one that may set
     * it.
     */
    private static volatile JobSchedulerCallback callback;
    private static int jobId = new JobSchedulerOptions.Builder().customId;

    public static void setCallback(JobSchedulerCallback jobCallback) {
        callback = jobCallback;
    }

    static JobSchedulerCallback getCallback() {
        return callback;
    }

    public static void start(Context context, JobSchedulerOptions.Builder builder) {
        JobSchedulerOptions options = new JobSchedulerOptions(builder);
        // The id is stored before scheduling, so stop still targets it even when scheduling
        // failed.
        jobId = options.customId;
        JobInfo job = new JobInfo.Builder(options.customId, new ComponentName(context, GardevioJobService.class))
                .setPeriodic(options.periodic).build();
        String failure;
        try {
            failure = scheduler(context).schedule(job) == JobScheduler.RESULT_SUCCESS ? null : "job " + jobId + " refused";
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into "null", so the callback never receives
            // null.
            failure = String.valueOf(e.getMessage());
        }
        // Without a registered callback, failures go unreported.
        if (failure != null && callback != null) {
            callback.onFailed(failure);
        }
    }

    public static void stop(Context context) {
        scheduler(context).cancel(jobId);
    }

    private static JobScheduler scheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
