/*
 * Tests whether an int holds every bit of a mask.
 */
package org.uma.util;

import android.support.annotation.CheckResult;

public final class FlagUtils {
    public FlagUtils() {
    }

    @CheckResult
    public static boolean hasFlags(int flags, int mask) {
        // Flags 6 with mask 2 gives true, mask 3 gives false, and mask 0 gives true.
        return (flags & mask) == mask;
    }
}
