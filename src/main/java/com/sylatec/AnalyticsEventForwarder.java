/*
 * Implements StatLogger by passing each event id and bundle to the AnalyticsManager logger looked
 * up by sub-channel name on every call.
 */
package com.sylatec;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsManager;
import org.welmero.stat.StatLogger;

class AnalyticsEventForwarder implements StatLogger {
    final SdkInitializer owner;

    AnalyticsEventForwarder(SdkInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void logEvent(int eventId, String subChannel, Bundle bundle) {
        AnalyticsManager.getLogger(subChannel).logEvent(eventId, bundle);
    }
}
