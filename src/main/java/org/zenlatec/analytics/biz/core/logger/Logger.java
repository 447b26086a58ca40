package org.zenlatec.analytics.biz.core.logger;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsManager;
import org.zenlatec.analytics.biz.event.EventBuilder;

/**
 * Logs events under its name as module; its channel's sub-channel is the logger "name.sub".
 */
public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void logEvent(int eventId, Bundle bundle) {
        new EventBuilder(name, 0, false, false).logEventWithData(eventId, bundle);
    }

    public Channel getChannel() {
        return new Channel();
    }

    public class Channel {
        public Logger getSubChannel() {
            return AnalyticsManager.getLogger(name + ".sub");
        }
    }
}
