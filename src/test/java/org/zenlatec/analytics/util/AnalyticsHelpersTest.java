/*
 * Robolectric tests for the analytics helpers. Sampler is checked against
 * AnalyticsConfig.samplingRate, TimeWindow against activeDuration and the clock, TaskDelayer for
 * delayed work on another thread, and DeviceInfo's Wi-Fi check against the shadowed
 * ConnectivityManager. Each test that changes a shared AnalyticsConfig value restores it in a
 * finally block.
 */
package org.zenlatec.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.zenlatec.analytics.AnalyticsConfig;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void samplingFollowsTheConfiguredRate() {
        try {
            // At rate 0 each of 50 draws must miss; at 100 each must hit, at level 0 as well.
            AnalyticsConfig.samplingRate.set(0);
            for (int i = 0; i < 50; i++) {
                assertFalse(Sampler.isSampledHit());
            }
            AnalyticsConfig.samplingRate.set(100);
            for (int i = 0; i < 50; i++) {
                assertTrue(Sampler.isSampledHit());
                assertTrue(Sampler.isSampledAtLevel(0));
            }
        } finally {
            AnalyticsConfig.samplingRate.set(100);
        }
        assertTrue(Sampler.isInHundredPercentSample(app));
    }

    @Test
    public void timeWindowsReadTheStoredStartAndTheClock() {
        // With the stored start and the current duration the window counts as recently triggered,
        // and a duration of 0 closes it.
        assertTrue(TimeWindow.isRecentlyTriggered(app));
        long duration = AnalyticsConfig.activeDuration.get();
        try {
            AnalyticsConfig.activeDuration.set(0);
            assertFalse(TimeWindow.isRecentlyTriggered(app));
        } finally {
            AnalyticsConfig.activeDuration.set(duration);
        }
        long start = TimeWindow.getTodayStartMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        // Hour, minute and second are never negative, so a sum of 0 means local midnight; that
        // midnight must also lie less than 24 hours before now.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND));
        assertTrue(System.currentTimeMillis() - start < 24L * 60 * 60 * 1000);
    }

    @Test
    public void delayedWorkRunsOnTheAnalyticsWorkerAfterItsDelay() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        long before = System.currentTimeMillis();
        // The first continuation throws; the test can only pass if that throw does not stop the
        // second task from running.
        TaskDelayer.runAfterDelay(0, task -> {
            throw new IllegalStateException("a failing continuation stays inside the task");
        });
        TaskDelayer.runAfterDelay(200, task -> {
            worker.set(Thread.currentThread());
            done.countDown();
            return null;
        });
        // The second task must run within 5 s, no earlier than 200 ms after before, and on a
        // thread other than the test's.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - before >= 200);
        assertNotSame(Thread.currentThread(), worker.get());
    }

    @Test
    public void wifiIsSeenOnlyWhenTheActiveNetworkIsWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are connected, so only the type decides the result: Wi-Fi gives true and
        // mobile gives false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceInfo.isWifiConnected(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(DeviceInfo.isWifiConnected(app));
    }
}
