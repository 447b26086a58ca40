/*
 * Converts MemInfo byte counts into whole megabytes, dropping the remainder; total memory is
 * element 1 of getMemoryInfo.
 */
package org.zenlatec.analytics.util;

import org.obvabex.common.utils.MemInfo;

public class MemoryUtil {
    public static long getTotalMemoryMb() {
        return MemInfo.getMemoryInfo()[1] / 1024 / 1024;
    }

    public static long getAvailableInternalMemoryMb() {
        return MemInfo.getAvailableInternalMemorySize() / 1024 / 1024;
    }
}
