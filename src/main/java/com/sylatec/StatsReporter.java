/*
 * Static helpers that send events to the analytics logger named StarkSDK, fetched once when the
 * class loads. logEvent uses that logger directly, while logToSubChannel routes through its
 * channel's sub-channel. Both do nothing if the lookup returned null.
 */
package com.sylatec;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsManager;
import org.zenlatec.analytics.biz.core.logger.Logger;

public class StatsReporter {
    private static Logger analyticsLogger = AnalyticsManager.getLogger("StarkSDK");

    static void logEvent(int eventID, Bundle bundle) {
        if (analyticsLogger != null) {
            analyticsLogger.logEvent(eventID, bundle);
        }
    }

    static void logToSubChannel(int eventID, Bundle bundle) {
        if (analyticsLogger != null) {
            analyticsLogger.getChannel().getSubChannel().logEvent(eventID, bundle);
        }
    }
}
