package com.gardevio.module.jobscheduler.daemon;

import com.gardevio.common.IGardevioDaemon;

/**
 * The daemon that keeps the app alive through a periodic JobScheduler job.
 */
public abstract class JobSchedulerDaemon implements IGardevioDaemon {
}
