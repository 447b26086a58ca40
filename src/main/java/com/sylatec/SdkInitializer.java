package com.sylatec;

import org.welmero.stat.StatReporter;

/**
 * Starts the SDK's statistics: the core's events go to the analytics loggers.
 */
public class SdkInitializer {

    public void init() {
        StatReporter.setLogger(new AnalyticsEventForwarder(this));
    }
}
