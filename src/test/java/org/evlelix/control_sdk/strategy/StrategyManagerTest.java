/*
 * Drives the time-limit strategy through StrategyManager and StrategyTimer, with a listener
 * registered in CallbackRegistry that records start and end events. The first test writes a config
 * that enables the time strategy with over.time set to 30. It starts the manager and advances the
 * main looper's clock to show that the end fires only after 30 minutes and clears the blocked and
 * active flags. The second test shows that, with no config written, the over-time check ends the
 * window at once.
 */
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.lormetor.notify.clean.TestSetup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {
    private Application app;
    /**
     * The listener callbacks and the assertions share this list, and JUnit builds a new test
     * instance for each test, so it starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
    }

    @After
    public void tearDown() {
        // Unregisters the listener so that later tests do not append to this instance's list.
        CallbackRegistry.setStrategyListener(app, null);
    }

    @Test
    public void theAwakeTimeWindowEndsAndTheListenerHearsIt() throws Exception {
        TestSettings.writeProp(app, "con_str.prop", "control.strategy.time.enable=1\ncontrol.strategy.over.time=30\n");
        // StrategyConfig and the manager are reset after the property file is written and before
        // getInstance, so the manager is built from the new settings.
        StrategyConfig.resetInstance(app);
        // As a host does: the listener is registered (setUp) before the strategy starts.
        TestSetup.reset(StrategyManager.class);
        StrategyManager.getInstance(app).start();
        assertEquals(Arrays.asList("start"), events);
        assertTrue(CallbackRegistry.isBlocked(app));

        // After 29 minutes only the start event exists. Six more minutes, 35 in all, pass the
        // 30-minute limit and bring the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(Arrays.asList("start"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(Arrays.asList("start", "end"), events);
        assertFalse(CallbackRegistry.isBlocked(app));
        assertFalse(CallbackRegistry.isActive(app));
    }

    @Test
    public void withTheTimeStrategyOffTheWindowEndsAtOnce() throws Exception {
        // No property file is written in this test, so the config read has the time strategy off,
        // and the check reports the end immediately and clears the in-limit flag.
        StrategyConfig.resetInstance(app);
        new StrategyTimer(app).scheduleOverTimeCheck();

        assertEquals(Arrays.asList("end"), events);
        assertFalse(StrategyPrefs.isInTimeLimit(app));
    }
}
