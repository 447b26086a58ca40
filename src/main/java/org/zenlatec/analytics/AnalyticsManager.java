package org.zenlatec.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zenlatec.analytics.biz.core.logger.Logger;

/**
 * One logger per name, made when first asked for.
 */
public class AnalyticsManager {
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    /** Null for a null name. */
    public static Logger getLogger(String name) {
        return name == null ? null : loggers.computeIfAbsent(name, Logger::new);
    }
}
