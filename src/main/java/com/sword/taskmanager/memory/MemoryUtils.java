package com.sword.taskmanager.memory;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures of the device, read from /proc/meminfo, in bytes.
 */
public class MemoryUtils {

    public static long getTotalMemory() {
        return readMeminfo("MemTotal:");
    }

    /** MemAvailable, or MemFree on kernels without it. */
    public static long getAvailableMemory() {
        long available = readMeminfo("MemAvailable:");
        return available > 0 ? available : readMeminfo("MemFree:");
    }

    /** avail / total, 0 when the total is unknown. */
    public static float getFreeRatio(long avail, long total) {
        return total > 0 ? (float) avail / total : 0f;
    }

    /** The value of a "Key:   123 kB" line in bytes, 0 when absent or unreadable. */
    private static long readMeminfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) * 1024L;
                }
            }
        } catch (Exception e) {
        }
        return 0L;
    }
}
