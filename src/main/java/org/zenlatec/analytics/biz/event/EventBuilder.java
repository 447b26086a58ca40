/*
 * Configures and sends one analytics event built on BaseEvent. Setters return this so calls can be
 * chained. A duration measured by SpUtils is attached to the bundle as duration_l.
 * logEventWithData sends through sendEvent, or through sendManualEvent after setManualTiming,
 * always with priority 0.
 */
package org.zenlatec.analytics.biz.event;

import android.os.Bundle;

import org.zenlatec.analytics.util.SpUtils;

public final class EventBuilder extends BaseEvent {
    private long durationMs;
    private boolean manualTiming;
    private int priority;

    public EventBuilder(String eventName, int componentType, boolean visibilityTracked, boolean isImplicit) {
        super(eventName, componentType, visibilityTracked, isImplicit);
        this.manualTiming = false;
        this.priority = 0;
        // -1 means no duration; only values of 0 or more are added to the bundle.
        this.durationMs = -1L;
    }

    public EventBuilder setExplicitOnly() {
        // Only AUTO is moved to EXPLICIT_ONLY; any other mode is left as it is.
        if (this.mode == org.zenlatec.analytics.AnalyticsOptions.TrackingMode.AUTO.ordinal()) {
            this.mode = org.zenlatec.analytics.AnalyticsOptions.TrackingMode.EXPLICIT_ONLY.ordinal();
        }
        return this;
    }

    public EventBuilder setManualTiming() {
        if (!this.manualTiming) {
            this.manualTiming = true;
        }
        return this;
    }

    public EventBuilder setScreenName(String screenName) {
        // Starts a timer keyed by the screen name in SpUtils; the name itself is not stored on
        // this event.
        SpUtils.markStart(screenName);
        return this;
    }

    public EventBuilder setDuration(String duration) {
        // A negative result from SpUtils leaves any earlier duration in place.
        long durationMs = SpUtils.getElapsed(duration);
        if (durationMs >= 0) {
            this.durationMs = durationMs;
        }
        return this;
    }

    private Bundle addDurationTo(Bundle bundle) {
        if (bundle == null) {
            // A null bundle is replaced so an event with no data can still carry the duration; a
            // given bundle is changed in place.
            bundle = new Bundle();
        }
        if (this.durationMs >= 0) {
            bundle.putLong("duration_l", this.durationMs);
        }
        return bundle;
    }

    public EventBuilder logEventCode(int code) {
        return logEventWithData(code, null);
    }

    public EventBuilder logEventWithData(int code, Bundle data) {
        Bundle bundle = addDurationTo(data);
        if (!this.manualTiming) {
            sendEvent(code, bundle, this.priority);
        } else {
            sendManualEvent(code, bundle, this.priority);
        }
        return this;
    }
}
