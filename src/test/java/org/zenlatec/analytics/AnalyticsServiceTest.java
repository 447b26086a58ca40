/*
 * Robolectric test of analytics events reaching AnalyticsHostService through ServiceBinder, along
 * with helpers that other tests call. offerService resets the binder and makes bindService reach a
 * fresh service; drain lets worker and main-thread work finish; keptEvents reads the lines the
 * service wrote to its events file.
 */
package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import core.exec.TaskExecutors;
import core.remote.ServiceBinder;
import crash.util.CrashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenlatec.analytics.biz.event.EventBuilder;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Unbinds what an earlier test bound, and lets bindService reach a new service, as Android would. */
    public static void offerService(Application app) throws Exception {
        // Reflection puts ServiceBinder's static service back to null and connecting back to
        // false.
        for (String name : new String[] {"service", "connecting"}) {
            Field field = ServiceBinder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("service") ? null : Boolean.FALSE);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnalyticsHostService.class),
                Robolectric.setupService(AnalyticsHostService.class).onBind(null));
    }

    /** Waits for the analytics worker, then delivers what it posted to the main thread. */
    public static void drain() throws InterruptedException {
        // The latch counts down once TaskExecutors.DEFAULT runs this task; the wait fails the test
        // after 5 s, and idling then runs whatever reached the main looper.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutors.DEFAULT.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String keptEvents(Application app) {
        return CrashUtils.readFile(new File(app.getFilesDir(), AnalyticsHostService.EVENTS_FILE));
    }

    @Test
    public void eventsAndCountsReachTheServiceOnceACountHasBoundIt() throws Exception {
        offerService(app);
        EventBuilder screen = new EventBuilder("home_screen", 0, false, false);
        screen.logEventCode(1);
        drain();
        // The first event is not kept, but it causes the single bind to the service.
        assertNull(keptEvents(app));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        screen.setScreenName("home").setDuration("home").logEventCode(2);
        screen.setExplicitOnly().setManualTiming().logEventCode(3);
        drain();
        // With sampling at 0, event 4 must be dropped; the finally block sets the rate back to 100
        // for later tests.
        AnalyticsConfig.samplingRate.set(0);
        try {
            screen.logEventCode(4);
            drain();
        } finally {
            AnalyticsConfig.samplingRate.set(100);
        }
        // Exactly two lines must be kept: code 2 as an event with AUTO and a duration_l field, and
        // code 3 as manual with EXPLICIT_ONLY. The stored home_screen count must be 3 after four
        // calls.
        String[] events = keptEvents(app).split("\n");
        assertEquals(2, events.length);
        assertTrue(events[0], events[0].startsWith("event\thome_screen\t0\t2\tAUTO\t"));
        assertTrue(events[0], events[0].contains("\tduration_l="));
        assertTrue(events[1], events[1].startsWith("manual\thome_screen\t0\t3\tEXPLICIT_ONLY\t"));
        assertEquals(3, app.getSharedPreferences("analytics_counts", Context.MODE_PRIVATE).getLong("home_screen", 0));
    }
}
