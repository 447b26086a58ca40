package org.evlelix.control_sdk.strategy;

/**
 * Implemented by the host: told when the awake-time window starts and when it ends.
 */
public interface StrategyListener {
    void onTimeLimitStart();

    void onTimeLimitEnd();
}
