/*
 * Reads memory figures from the kernel's /proc/meminfo, and free storage from the data partition.
 */
package org.obvabex.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory and storage figures, in bytes.
 */
public class MemInfo {

    /** {available, total} memory from /proc/meminfo; zeros when it can't be read. */
    public static long[] getMemoryInfo() {
        long[] info = new long[2];
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("\\s+");
                // Lines look like "MemTotal:  3884000 kB"; the kB count times 1024 gives bytes, so
                // 3884000 becomes 3977216000.
                if (parts[0].equals("MemAvailable:")) {
                    info[0] = Long.parseLong(parts[1]) * 1024;
                } else if (parts[0].equals("MemTotal:")) {
                    info[1] = Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
        }
        // A field not found stays 0; a read or parse error ends the loop but keeps the values
        // found so far.
        return info;
    }

    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
