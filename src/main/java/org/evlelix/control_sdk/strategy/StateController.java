/*
 * Polls StrategyPrefs.isInTimeLimit on the main thread at the configured period and calls the
 * listener once per flip of that flag. start records the current value as the baseline, so the
 * listener hears only about changes after start, never the starting state.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks the strategy state every StrategyConfig check period and tells the listener when the
 * time-limit flag has changed since the last check.
 */
public class StateController {

    public interface StateListener {
        void onStateChanged();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StateListener listener;
    private boolean lastInTimeLimit;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean inTimeLimit = StrategyPrefs.isInTimeLimit(context);
            if (inTimeLimit != lastInTimeLimit) {
                lastInTimeLimit = inTimeLimit;
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
            // Rescheduling itself keeps the poll going until stop; the period is read each round,
            // so a new config value applies from the next round.
            handler.postDelayed(this, StrategyConfig.getInstance(context).getCheckPeriodMillis());
        }
    };

    public StateController(Context context) {
        this.context = context;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Clearing any pending check first stops two loops from running when start is called
        // twice.
        stop();
        lastInTimeLimit = StrategyPrefs.isInTimeLimit(context);
        handler.postDelayed(check, StrategyConfig.getInstance(context).getCheckPeriodMillis());
    }

    public void stop() {
        handler.removeCallbacks(check);
    }
}
