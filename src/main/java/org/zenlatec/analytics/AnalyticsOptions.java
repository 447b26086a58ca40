package org.zenlatec.analytics;

public class AnalyticsOptions {
    /** Whether an event is tracked on its own or only when the app logs it. */
    public enum TrackingMode {
        AUTO,
        EXPLICIT_ONLY
    }
}
