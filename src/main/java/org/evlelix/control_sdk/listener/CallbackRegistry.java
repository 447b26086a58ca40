package org.evlelix.control_sdk.listener;

import android.content.Context;

import org.evlelix.control_sdk.strategy.StrategyListener;
import org.evlelix.control_sdk.strategy.StrategyPrefs;

/**
 * Holds the StrategyListener that the host registers, and tells the other parts the control
 * strategy's state: active while registered and not completed, blocking while in its time limit.
 */
public class CallbackRegistry {
    private static StrategyListener strategyListener;
    private static StrategyAdCallback adCallback;

    public static synchronized void setStrategyListener(Context context, StrategyListener listener) {
        strategyListener = listener;
        adCallback = listener == null ? null : new StrategyAdCallback(context.getApplicationContext());
    }

    public static synchronized StrategyListener getStrategyListener() {
        return strategyListener;
    }

    public static boolean isActive(Context context) {
        return getStrategyListener() != null && !StrategyPrefs.isCompleted(context);
    }

    public static boolean isBlocked(Context context) {
        return isActive(context) && StrategyPrefs.isInTimeLimit(context);
    }
}
