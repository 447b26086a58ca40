/*
 * Runs and records the delayed activation check. SecondaryActivator stores a due time, and
 * CheckJob calls runIfDue. runIfDue does nothing before that time, cancels the check job once the
 * check is finished, and otherwise calls checkActivation. checkActivation sends a RegisterJob
 * request, stores the result code under EASY_2_ACT, and cancels the check job when the code is 0.
 * The check counts as finished when the stored code is 0 or when more than eight hours separate
 * now from the due time; lastRunTime is shared under the class lock.
 */
package org.pelrivel;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bridevo.store.SharedPrefs;
import org.network.Response;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.request.ActivationResponseParser;

class AntiCheatScheduler {
    private static final long CHECK_INTERVAL_MS;
    private static long lastRunTime;

    private AntiCheatScheduler() {
    }

    public static void scheduleCheckJob() {
        // Replaces any pending job with this tag by one exact run 15 minutes from now, which needs
        // any network and backs off linearly from 10 seconds.
        new JobRequest.Builder("anti.checkJob").setBackoffCriteria(TimeUnit.SECONDS.toMillis(10L), JobRequest.BackoffPolicy.LINEAR).setExact(TimeUnit.MINUTES.toMillis(15L)).setUpdateCurrent(true).setRequiredNetworkType(JobRequest.NetworkType.ANY).build().schedule();
    }

    static Response<ActivationBean> requestActivation(Context context, Map<String, Integer> params) {
        RegisterJob job = new RegisterJob(PlanetNeptune.getContext(), params);
        return PlanetNeptune.getInstance().execute(job, new ActivationResponseParser(context, job.getModuleName()));
    }

    @WorkerThread
    public static int checkActivation(Context context) {
        // Calls within 5 seconds of the previous one are skipped.
        synchronized (AntiCheatScheduler.class) {
            long now = System.currentTimeMillis();
            long gap = now - lastRunTime;
            // A gap of 0 or less, as on the first call with lastRunTime 0 or after the clock moved
            // back, is never treated as too soon. Example: last run at 1000 ms and now 4000 ms
            // give a gap of 3000, so no request is sent and 0 is returned, the same value a passed
            // check returns.
            if (gap > 0 && gap < 5000) {
                return 0;
            }
            lastRunTime = now;
        }
        Response<ActivationBean> ret = requestActivation(context, PlanetNeptune.getInstance().getConfig().getActivationParams());
        int code = ret.code;
        // Every code, not only 0, overwrites the stored one that isCheckPassed reads.
        SharedPrefs.putInt(context, "anticheat_pref", "EASY_2_ACT", code);
        if (code == 0) {
            JobManager.instance().cancelAllForTag("anti.checkJob");
        }
        return code;
    }

    private static boolean isCheckPassed(Context context) {
        int code = SharedPrefs.getInt(context, "anticheat_pref", "EASY_2_ACT", Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing entry, so only a stored 0 passes.
        return code != Integer.MIN_VALUE && code == 0;
    }

    public static void runIfDue(Context context) {
        long now = System.currentTimeMillis();
        long due = getActivationDueTime(context);
        // With no due time stored, the Long.MAX_VALUE default keeps this returning early.
        if (now < due) {
            return;
        }
        if (isCheckFinished(context)) {
            JobManager.instance().cancelAllForTag("anti.checkJob");
        } else {
            checkActivation(context);
        }
    }

    public static boolean isCheckFinished(Context context) {
        // Example: with a due time of 10:00, a call at 18:00:01 is past the eight-hour gap and
        // counts as finished even if never passed. Math.abs also counts a due time more than eight
        // hours ahead, including the Long.MAX_VALUE default when none is stored.
        return isCheckPassed(context) || Math.abs(System.currentTimeMillis() - getActivationDueTime(context)) > CHECK_INTERVAL_MS;
    }

    private static long getActivationDueTime(Context context) {
        return SharedPrefs.getLong(context, "anticheat_pref", "EASY_2_she_t", Long.MAX_VALUE);
    }

    public static void saveActivationDueTime(Context context, long time) {
        SharedPrefs.putLong(context, "anticheat_pref", "EASY_2_she_t", time);
    }

    static {
        CHECK_INTERVAL_MS = TimeUnit.HOURS.toMillis(8L);
    }
}
