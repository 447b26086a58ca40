package org.zenlatec.analytics.util;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers: markStart starts one, getElapsed reads it.
 */
public class SpUtils {
    private static final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static void markStart(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
    }

    /** The ms since markStart(key), or -1 when it was never started. */
    public static long getElapsed(String key) {
        Long start = key == null ? null : starts.get(key);
        return start == null ? -1L : SystemClock.elapsedRealtime() - start;
    }
}
