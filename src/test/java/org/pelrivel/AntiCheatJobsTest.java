/*
 * Drives the activation flow against a NeptuneServer that CoreSyncTest.serve starts before each
 * test and stop shuts down after it. The first test activates with a 60-second server delay and
 * checks that two jobs are scheduled and a due time is saved. It then runs the secondary job
 * through the job library's proxy and checks that it registers, zeroes the stored count and
 * cancels the check job. The second test runs the check job directly against an overdue activation
 * with no device id, then checks that an immediate repeat is skipped.
 */
package org.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;

import java.lang.reflect.Field;

import org.bridevo.store.SharedPrefs;
import org.jalnobex.FailureListener;
import org.jalnobex.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.CoreSyncTest;
import org.welmero.extention.PlanetNeptune;
import org.welmero.server.NeptuneServer;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NeptuneServer server;

    @Before
    public void startServer() throws Exception {
        server = CoreSyncTest.serve(app);
        // lastRunTime is a private static field, so it is reset to 0 through reflection; otherwise
        // a run from an earlier test in the same process could count as recent.
        Field lastRun = AntiCheatScheduler.class.getDeclaredField("lastRunTime");
        lastRun.setAccessible(true);
        lastRun.set(null, 0L);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts the job library's pending requests for a tag; 0 means none is scheduled.
     */
    private int scheduled(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag).size();
    }

    @Test
    public void aDelayedActivationSchedulesTheJobsAndTheSecondaryJobRegisters() {
        server.setActivationDelay(60);
        PlanetNeptune.getInstance().activate(new FailureListener<ActivationBean>() {
            public void onResponse(Response<ActivationBean> response) {
            }

            public void onFailure(Exception e) {
            }
        });
        // Runs the tasks queued on the main looper so the activation reply is handled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduled("anti.SecondaryJob"));
        assertEquals(1, scheduled("anti.checkJob"));
        // With a 60-second delay, the saved time must lie more than 50 s past now: now plus 60000
        // passes, leaving 10 s of slack for the test's own runtime.
        assertTrue(SharedPrefs.getLong(app, "anticheat_pref", "EASY_2_she_t", 0L) > System.currentTimeMillis() + 50000L);

        int jobId = JobManager.instance().getAllJobRequestsForTag("anti.SecondaryJob").iterator().next().getJobId();
        // Builds the proxy as the platform alarm service would, so executeJobRequest runs the real
        // pending request found by its job id.
        JobProxy.Common proxy = new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class), new JobCat("test"), jobId);
        assertEquals(Job.Result.SUCCESS, proxy.executeJobRequest(proxy.getPendingRequest(true, true), null));
        assertTrue(server.getRegistrations().get("device-1").contains("vc=1"));
        // A default of -9 tells a missing key apart from a stored 0.
        assertEquals(0, SharedPrefs.getInt(app, "anticheat_pref", "EASY_2_ACT", -9));
        assertEquals(0, scheduled("anti.checkJob"));
    }

    @Test
    public void theCheckJobReschedulesUntilTheRegistrationPassesAndRepeatsWithinFiveSecondsAreSkipped() {
        SharedPrefs.putString(app, "anticheat_pref", "key_register_url", server.getUrl() + "/register");
        // A due time one second in the past makes the check job treat the activation as due now.
        AntiCheatScheduler.saveActivationDueTime(app, System.currentTimeMillis() - 1000L);
        // No device id stored yet: the registration goes out with an empty one.
        app.getSharedPreferences(app.getPackageName() + "_dna", 0).edit().remove("device_id").commit();
        Job check = new AntiJobCreator().create("anti.checkJob");

        assertEquals(Job.Result.SUCCESS, ((CheckJob) check).onRunJob(null));
        // The registration did not pass, so the stored count is expected to be 3 and the check job
        // to have scheduled itself again once.
        assertEquals(3, SharedPrefs.getInt(app, "anticheat_pref", "EASY_2_ACT", -9));
        assertEquals(1, scheduled("anti.checkJob"));

        SharedPrefs.putString(app, app.getPackageName() + "_dna", "device_id", "device-2");
        // A second check straight after the first returns 0 even though a device id now exists,
        // and the server has recorded no registration from either call.
        assertEquals(0, AntiCheatScheduler.checkActivation(app));
        assertTrue(server.getRegistrations().isEmpty());
    }
}
