/*
 * Checks that the app fills the daemon registry with a config and a listener before anything
 * starts. Until a remote-config value is set, no job is pending and no guard service runs. Once it
 * is set, startAll makes the GCM guard run once per guard interval and leaves a pending job for
 * GardevioJobService. The helper guardRuns advances time and then drains the recorded starts, so
 * it must be called after the action whose effect it counts.
 */
package com.gardevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardevio.daemon.DaemonRegistry;
import com.gardevio.gcm.PlutoGcmServiceFantasy;
import com.gardevio.module.jobscheduler.GardevioJobService;

import java.util.concurrent.TimeUnit;

import config.remote.RemoteConfigClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonRegistryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int guardRuns() {
        // Advancing the main looper by one guard interval, given in seconds, lets a delayed guard
        // run fire before the starts are counted.
        shadowOf(Looper.getMainLooper()).idleFor(PlutoGcmServiceFantasy.GUARD_INTERVAL, TimeUnit.SECONDS);
        int runs = 0;
        // getNextStartedService removes each intent it returns, so a later call counts only starts
        // made since this one; starts of other services are dropped without being counted.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(PlutoGcmServiceFantasy.class.getName())) {
                runs++;
            }
        }
        return runs;
    }

    @Test
    public void theAppFillsTheRegistryAndTheRemoteSwitchStartsBothDaemons() {
        assertNotNull(DaemonRegistry.getConfig());
        assertNotNull(DaemonRegistry.getListener());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertEquals(0, guardRuns());

        // commit writes synchronously, so startAll already sees the new value.
        app.getSharedPreferences(RemoteConfigClient.PREFS, Context.MODE_PRIVATE).edit().putString("WPjIebI", "1").commit();
        DaemonRegistry.startAll(app);
        assertEquals(1, guardRuns());
        assertEquals(GardevioJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }
}
