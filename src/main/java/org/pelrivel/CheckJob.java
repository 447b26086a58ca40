/*
 * Job for tag anti.checkJob that runs the due check and then schedules itself again while the
 * check is unfinished, so it repeats every 15 minutes until the check passes or falls outside the
 * eight-hour window.
 */
package org.pelrivel;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import org.welmero.extention.PlanetNeptune;

class CheckJob extends Job {
    CheckJob() {
    }

    @Override
    @NonNull
    protected Job.Result onRunJob(Job.Params params) {
        AntiCheatScheduler.runIfDue(PlanetNeptune.getContext());
        if (!AntiCheatScheduler.isCheckFinished(PlanetNeptune.getContext())) {
            AntiCheatScheduler.scheduleCheckJob();
        }
        return Job.Result.SUCCESS;
    }
}
