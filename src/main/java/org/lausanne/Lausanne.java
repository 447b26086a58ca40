package org.lausanne;

import android.content.Context;

/**
 * The in-house module init that the device-id start calls first. Nothing in this code base reads
 * what it would start, so it does nothing.
 */
public final class Lausanne {

    private Lausanne() {
    }

    public static void init(Context context, String tag) {
    }
}
