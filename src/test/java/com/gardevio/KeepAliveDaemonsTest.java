/*
 * Exercises two keep-alive paths. JobSchedulerDaemonFantasy takes a DaemonParam holding period,
 * job id, module name and callback, and schedules a periodic job whose run restarts
 * KeepAliveServices and calls the callback. PlutoGcmServiceFantasy's guard schedules a periodic
 * task that starts the guard service until stopPeriodic cancels it. Time is driven by idling the
 * main looper, and results are read from Robolectric's record of started services through
 * nextStarted, which steps past starts of the analytics service. The refused-job case binds the
 * analytics service first so that its failure event can be read from the kept output.
 */
package com.gardevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardevio.common.AlexListener;
import com.gardevio.common.DaemonParam;
import com.gardevio.common.KeepAliveServices;
import com.gardevio.gcm.PlutoGcmServiceFantasy;
import com.gardevio.module.jobscheduler.GardevioJobService;
import com.gardevio.module.jobscheduler.JobSchedulerCallback;
import com.gardevio.module.jobscheduler.daemon.JobSchedulerDaemonFantasy;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core.remote.ServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenlatec.analytics.AnalyticsHostService;
import org.zenlatec.analytics.AnalyticsServiceTest;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveDaemonsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Overrides nothing, so the daemons get the listener's default behaviour; it is passed only
     * because start and stop require one.
     */
    private final AlexListener listener = new AlexListener() {
    };

    /**
     * Runs only work already due on the main looper and does not advance the clock, so delayed
     * tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the started services, leaving out the analytics service that a logged event binds. */
    private Intent nextStarted(Class<?> service) {
        // Each call consumes one recorded start, and a start of any class other than the expected
        // one fails at once, so callers must ask for starts in the order the code makes them.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!intent.getComponent().getClassName().equals(AnalyticsHostService.class.getName())) {
                assertEquals(service.getName(), intent.getComponent().getClassName());
                return intent;
            }
        }
        // Reached when the queue runs out holding only analytics starts, or none at all.
        throw new AssertionError(service.getName() + " was not started");
    }

    @Test
    public void theJobSchedulerDaemonSchedulesItsJobWhichRestartsTheServicesAndStopCancelsIt() {
        final List<String> calls = new ArrayList<>();
        // periodic is in milliseconds: 20 * 60 * 1000 = 1,200,000, which the pending job's
        // interval must equal, and custom_id 77 becomes the JobScheduler job id.
        DaemonParam param = new DaemonParam().put("periodic", 20 * 60 * 1000L).put("custom_id", 77).put("model_name", "test")
                .put("call_back", new JobSchedulerCallback() {
                    @Override
                    public void onJobRun() {
                        calls.add("run");
                    }

                    @Override
                    public void onFailed(String msg) {
                        calls.add("failed");
                    }
                });
        JobSchedulerDaemonFantasy daemon = new JobSchedulerDaemonFantasy();
        assertTrue(daemon.startGardevioDaemon(app, listener, param));
        // Idling lets any work the daemon posted to the main looper run before the scheduler is
        // queried.
        idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(77);
        assertEquals(20 * 60 * 1000L, job.getIntervalMillis());
        assertEquals(GardevioJobService.class.getName(), job.getService().getClassName());

        // Calls onStartJob directly with null parameters, as a scheduled run would; the job must
        // start KeepAliveServices and report "run" to the callback.
        Robolectric.setupService(GardevioJobService.class).onStartJob(null);
        nextStarted(KeepAliveServices.class);
        assertEquals("run", calls.get(0));

        // Stopping with the same param cancels job 77, so getPendingJob then returns null.
        daemon.stopGardevioDaemon(app, listener, param);
        idle();
        assertNull(scheduler.getPendingJob(77));
    }

    @Test
    public void aRefusedJobIsReportedToTheCallbackAndToAnalytics() throws Exception {
        // The analytics host service is offered and bound, and the looper is idled to deliver the
        // connection, before the daemon starts.
        AnalyticsServiceTest.offerService(app);
        ServiceBinder.connect(app, "test");
        idle();
        final List<String> failures = new ArrayList<>();
        DaemonParam param = new DaemonParam().put("custom_id", 78).put("model_name", "jobs").put("call_back", new JobSchedulerCallback() {
            @Override
            public void onJobRun() {
            }

            @Override
            public void onFailed(String msg) {
                failures.add(msg);
            }
        });
        // The shadow scheduler refuses job 78, and the daemon reports that refusal exactly once
        // through onFailed.
        shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).failOnJob(78);
        new JobSchedulerDaemonFantasy().startGardevioDaemon(app, listener, param);
        idle();
        assertEquals(1, failures.size());
        AnalyticsServiceTest.drain();
        String event = AnalyticsServiceTest.keptEvents(app);
        // Kept events are tab-separated lines: type, channel gardevio, 0 and the event number,
        // followed by key=value fields such as reason and module.
        assertTrue(event, event.startsWith("event\tgardevio\t0\t84043637\t"));
        assertTrue(event, event.contains("\treason=start_fail") && event.contains("\tmodule=jobs"));
    }

    @Test
    public void theGcmGuardRunsEveryPeriodUntilStopped() {
        // Job id 501 and a 60-second period; schedule returns true when the task is accepted.
        assertTrue(new PlutoGcmServiceFantasy.GuardTaskScheduler(app).setJobId(501).schedule(app, 60));
        // Sixty seconds reaches the first period, which starts the guard service.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        Intent run = nextStarted(PlutoGcmServiceFantasy.class);
        // Runs the guard service with the very intent it was started with, so the run sees the
        // scheduler's extras.
        Robolectric.buildService(PlutoGcmServiceFantasy.class, run).create().startCommand(0, 1);
        nextStarted(KeepAliveServices.class);

        // Cleared so that the loop below sees only starts made after stopPeriodic.
        shadowOf(app).clearStartedServices();
        assertTrue(PlutoGcmServiceFantasy.stopPeriodic(app));
        // Two full periods pass with no guard start, which shows the task was cancelled rather
        // than delayed.
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            assertFalse(intent.getComponent().getClassName().equals(PlutoGcmServiceFantasy.class.getName()));
        }
    }

    @Test
    public void aGuardRunSucceedsOnlyForTheGuardJobButAlwaysRestartsTheServices() {
        PlutoGcmServiceFantasy service = Robolectric.setupService(PlutoGcmServiceFantasy.class);
        // Success only when the task tag equals PROCESS_GUARD_JOB_ID written as a string; any
        // other tag, such as "other", yields failure.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams(String.valueOf(PlutoGcmServiceFantasy.PROCESS_GUARD_JOB_ID))));
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(new TaskParams("other")));
        // Both runs started KeepAliveServices, failure included, so two starts are expected in a
        // row.
        nextStarted(KeepAliveServices.class);
        nextStarted(KeepAliveServices.class);
    }
}
