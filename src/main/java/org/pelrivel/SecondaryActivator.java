/*
 * Starts the delayed secondary activation. It reports to the Shumeng delegate if one is set,
 * stores the due time as now plus the delay, and schedules anti.SecondaryJob to run exactly after
 * that delay, replacing any pending one.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import org.bridevo.store.DeviceIds;

class SecondaryActivator {
    /**
     * Linear backoff start for the secondary job.
     */
    private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(10);

    public SecondaryActivator() {
    }

    public void schedule(Context context, long delay) {
        reportToShumeng(context);
        long time = System.currentTimeMillis();
        // Example: a 30-second delay at 1,000,000 ms stores 1,030,000 ms, which runIfDue compares
        // with the clock.
        AntiCheatScheduler.saveActivationDueTime(context, TimeUnit.SECONDS.toMillis(delay) + time);
        // delay * 1000 equals the milliseconds used for the due time just saved, so the job and
        // the due time line up.
        new JobRequest.Builder("anti.SecondaryJob").setBackoffCriteria(RETRY_DELAY_MS, JobRequest.BackoffPolicy.LINEAR).setExact(delay * 1000).setUpdateCurrent(true).setRequiredNetworkType(JobRequest.NetworkType.ANY).build().schedule();
    }

    private void reportToShumeng(Context context) {
        ShumengDelegate shumeng = PelriVel.getShumeng();
        if (shumeng == null) {
            return;
        }
        String channel = DeviceIds.getChannel(context);
        String activationId = DeviceIds.getActivationId(context);
        // Any throwable from the delegate is swallowed, so schedule still saves the due time and
        // schedules the job. An empty activation id is sent as NONE.
        try {
            if (!TextUtils.isEmpty(activationId)) {
                shumeng.setData("id", activationId);
            } else {
                shumeng.setData("id", "NONE");
            }
            shumeng.go(context, channel, null);
        } catch (Throwable th) {
        }
    }
}
