package org.evlelix.control_sdk.strategy;

import android.content.Context;

/**
 * The strategy flow: once the awake-time window is over, the strategy is marked completed.
 */
public class FlowController {

    private final Context context;

    public FlowController(Context context) {
        this.context = context;
    }

    public void start() {
        StrategyPrefs.setCompleted(context, !StrategyPrefs.isInTimeLimit(context));
    }

    public void resume() {
        start();
    }
}
