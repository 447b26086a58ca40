package org.welmero.stat;

import android.os.Bundle;

/**
 * Takes the core's statistics events, each under its sub-channel.
 */
public interface StatLogger {

    void logEvent(int eventId, String subChannel, Bundle bundle);
}
