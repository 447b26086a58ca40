package org.evlelix.control_sdk.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.evlelix.control_sdk.listener.CallbackRegistry;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.lormetor.notify.clean.TestSetup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {

    @After
    public void tearDown() {
        CallbackRegistry.setStrategyListener(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void theAwakeTimeWindowEndsAndTheListenerHearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSettings.writeProp(app, "con_str.prop", "control.strategy.time.enable=1\ncontrol.strategy.over.time=30\n");
        StrategyConfig.resetInstance(app);
        // As at the app's start: the manager is made before any listener is registered.
        TestSetup.reset(StrategyManager.class);
        StrategyManager.getInstance(app);
        final List<String> events = new ArrayList<>();
        CallbackRegistry.setStrategyListener(app, new StrategyListener() {
            @Override
            public void onTimeLimitStart() {
                events.add("start");
            }

            @Override
            public void onTimeLimitEnd() {
                events.add("end");
            }
        });

        StrategyManager.getInstance(app).start();
        assertEquals(Arrays.asList("start"), events);
        assertTrue(CallbackRegistry.isBlocked(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(Arrays.asList("start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(Arrays.asList("start", "end"), events);
        assertFalse(CallbackRegistry.isBlocked(app));
        assertFalse(CallbackRegistry.isActive(app));
    }

    @Test
    public void withTheTimeStrategyOffTheWindowEndsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StrategyConfig.resetInstance(app);
        final List<String> events = new ArrayList<>();
        CallbackRegistry.setStrategyListener(app, new StrategyListener() {
            @Override
            public void onTimeLimitStart() {
                events.add("start");
            }

            @Override
            public void onTimeLimitEnd() {
                events.add("end");
            }
        });

        new StrategyTimer(app).scheduleOverTimeCheck();

        assertEquals(Arrays.asList("end"), events);
        assertFalse(StrategyPrefs.isInTimeLimit(app));
    }
}
