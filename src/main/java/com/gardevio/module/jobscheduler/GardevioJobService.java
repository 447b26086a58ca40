/*
 * Each run of the job starts KeepAliveServices, then notifies the callback registered on
 * JobSchedulerManager, if there is one.
 */
package com.gardevio.module.jobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.gardevio.common.KeepAliveServices;

/**
 * Runs the keep-alive job: starts the keep-alive services and tells the callback.
 */
public class GardevioJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        KeepAliveServices.start(getApplicationContext());
        JobSchedulerCallback callback = JobSchedulerManager.getCallback();
        if (callback != null) {
            callback.onJobRun();
        }
        // Returning false tells JobScheduler the work is already done, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks JobScheduler not to retry the interrupted run.
        return false;
    }
}
