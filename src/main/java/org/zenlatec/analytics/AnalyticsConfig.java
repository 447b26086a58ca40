package org.zenlatec.analytics;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Analytics settings: the share of events kept, in percent, and how long after the start the
 * app counts as recently triggered, in ms.
 */
public class AnalyticsConfig {
    public static final AtomicInteger samplingRate = new AtomicInteger(100);
    public static final AtomicLong activeDuration = new AtomicLong(24L * 60 * 60 * 1000);
}
