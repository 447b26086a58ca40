/*
 * Receives JobSchedulerManager's notices: each run of the job, and a message when scheduling
 * fails.
 */
package com.gardevio.module.jobscheduler;

public interface JobSchedulerCallback {
    void onJobRun();

    void onFailed(String msg);
}
