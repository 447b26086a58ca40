/*
 * Job for tag anti.SecondaryJob that runs the activation check and maps its code to SUCCESS or
 * FAILURE. The first run in a process first requires a stored device id.
 */
package org.pelrivel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evernote.android.job.Job;

import org.bridevo.store.SharedPrefs;
import org.welmero.extention.PlanetNeptune;

class DeviceIdCheckJob extends Job {
    /**
     * Process-wide flag: -1 before the first run and 0 after it. The id lookup therefore happens
     * at most once per process, and even a first run that failed for lack of an id lets later runs
     * go straight to the check.
     */
    private static int sCheckState = -1;

    DeviceIdCheckJob() {
    }

    @Override
    @NonNull
    protected Job.Result onRunJob(Job.Params params) {
        // On the first run, fail until a device id has been stored.
        if (sCheckState != 0) {
            sCheckState = 0;
            Context context = PlanetNeptune.getContext();
            String did = SharedPrefs.getString(context, context.getPackageName() + "_dna", "device_id", null);
            if (TextUtils.isEmpty(did)) {
                return Job.Result.FAILURE;
            }
        }
        return isSuccessResult(AntiCheatScheduler.checkActivation(PlanetNeptune.getContext())) ? Job.Result.SUCCESS : Job.Result.FAILURE;
    }

    static boolean isSuccessResult(int code) {
        // Codes 0 and -4 count as success and any other code as failure. A call skipped by the
        // 5-second guard also returns 0.
        return code == -4 || code == 0;
    }
}
