/*
 * Robolectric test of NotifyCleanMiddleActivity, the cleaning screen. It kills background
 * processes and measures the memory freed, shows that amount, then starts NotifyCleanFlowActivity
 * with the byte count in total_free_memory and finishes. FreeingActivityManager raises the
 * available memory by FREED_PER_APP on each kill, so the freed amount is exact. The cleaner runs
 * on its own thread, so the test polls the last-clean pref while draining the main looper, then
 * advances looper time for the timed steps. The clean callback is static and is cleared in
 * tearDown.
 */
package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.ad.NotifyCleanAdCache;
import org.lormetor.notify.clean.ad.NotifyCleanAdTracker;
import org.lormetor.notify.clean.helper.CleanAdCallback;
import org.lormetor.notify.clean.utils.NotifyCleanPrefs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotifyCleanMiddleActivityTest.FreeingActivityManager.class)
public class NotifyCleanMiddleActivityTest {
    /**
     * 25 × 1024 × 1024 = 26,214,400 bytes, shown as "25.0MB freed".
     */
    static final long FREED_PER_APP = 25L * 1024 * 1024;

    /** The system frees memory when a background process is stopped. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Reads the current memory info, adds FREED_PER_APP to availMem and stores it back, so
            // each kill raises the measured memory by exactly that amount.
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            getMemoryInfo(info);
            info.availMem += FREED_PER_APP;
            setMemoryInfo(info);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSetup.reset(NotifyCleanAdCache.class, NotifyCleanAdTracker.class, CleanConfig.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        NotifyCleanController.setCleanCallback(null);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        // The pid of 100 is arbitrary, and the one package listed has the same name as the
        // process; only importance decides whether the process is killed.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 100, new String[]{name});
        info.importance = importance;
        return info;
    }

    @Test
    public void cleansShowsTheFreedMemoryAndOpensTheResultScreen() throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Only the cached process is expected to be killed: a single kill frees 25 MB, matching
        // both the shown text and the extra, while the foreground process is left alone.
        processes.add(process("com.example.background", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        processes.add(process("com.example.foreground", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        final List<Object> counts = new ArrayList<>();
        NotifyCleanController.setCleanCallback(new CleanAdCallback() {
            // Keeps the count from the last setCount and records every value passed, so the test
            // can check how often the call ran and with what.
            int count;

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void setCount(Context context, int count) {
                assertNotNull(context);
                this.count = count;
                counts.add(count);
            }
        });

        NotifyCleanMiddleActivity activity = Robolectric.buildActivity(NotifyCleanMiddleActivity.class).setup().get();
        // The cleaner works on its own thread; it marks the clean when its result is back.
        for (int i = 0; i < 200 && NotifyCleanPrefs.getLong(app, "sp_key_notify_clean_last_time", 0L) == 0L; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four seconds of looper time bring up the result text; another four let the screen move
        // on to the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView result = activity.findViewById(R.id.result_des);
        assertEquals("25.0MB freed", result.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyCleanFlowActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the raw byte count, 26,214,400, not the formatted text.
        assertEquals(FREED_PER_APP, next.getLongExtra("total_free_memory", 0L));
        assertTrue(activity.isFinishing());
        // setCount must have run exactly once, with 12.
        assertEquals(Collections.singletonList((Object) 12), counts);
    }
}
