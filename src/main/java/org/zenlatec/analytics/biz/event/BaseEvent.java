/*
 * Each send builds a new RemoteLogger from the event's settings. It hands the event to that
 * logger, then passes the name to the EventCounter singleton. The logging and the counting are
 * both queued to background tasks, so a send returns before either reaches the service.
 */
package org.zenlatec.analytics.biz.event;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsOptions;
import org.zenlatec.analytics.biz.remote.RemoteLogger;

/**
 * An event named eventName: each send passes it to the analytics service through RemoteLogger,
 * with its tracking mode as tag, and counts it through EventCounter.
 */
public abstract class BaseEvent {
    private final String eventName;
    private final int componentType;
    private final boolean visibilityTracked;
    private final boolean isImplicit;
    /**
     * Used as an index into TrackingMode.values(), so a subclass may set it only to an ordinal of
     * that enum, or the next send throws.
     */
    protected int mode = AnalyticsOptions.TrackingMode.AUTO.ordinal();

    protected BaseEvent(String eventName, int componentType, boolean visibilityTracked, boolean isImplicit) {
        this.eventName = eventName;
        this.componentType = componentType;
        this.visibilityTracked = visibilityTracked;
        this.isImplicit = isImplicit;
    }

    void sendEvent(int code, Bundle bundle, int priority) {
        logger().log(componentType, bundle, code);
        EventCounter.INSTANCE.count(eventName);
    }

    void sendManualEvent(int code, Bundle bundle, int priority) {
        logger().logManual(componentType, bundle, code);
        EventCounter.INSTANCE.count(eventName);
    }

    /**
     * The arguments become, in order, the module, tag, label and extra of the logged line. With
     * the defaults, an event gets the tag "AUTO", the label "" and the extra "explicit".
     */
    private RemoteLogger logger() {
        return new RemoteLogger(eventName, AnalyticsOptions.TrackingMode.values()[mode].name(),
                visibilityTracked ? "visible" : "", isImplicit ? "implicit" : "explicit");
    }
}
