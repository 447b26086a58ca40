/*
 * Wires together the over-time timer, a state controller and a flow controller behind one
 * process-wide instance. start always schedules the timer, then either stops the state controller
 * when consent is required or registers a listener so each state change calls onTimeOver.
 * onTimeOver starts the flow only while consent is not required, so consent is checked again at
 * the moment the flow would begin.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;

import com.fantasy.core.FantasyCore;

public class StrategyManager {
    private Context appContext;
    private StrategyTimer timer;
    private StateController stateController;
    private FlowController flowController;
    private static volatile StrategyManager instance;

    /**
     * Double-checked lock on the class; only the application context is kept.
     */
    public static StrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized(StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private StrategyManager(Context context) {
        this.appContext = context;
        this.timer = new StrategyTimer(appContext);
        this.flowController = new FlowController(appContext);
        this.stateController = new StateController(appContext);
    }

    public void start() {
        scheduleTimer();
        if (FantasyCore.isConsentRequired(appContext)) {
            stateController.stop();
        } else {
            stateController.setListener(new StateController.StateListener() {
                @Override
                public void onStateChanged() {
                    onTimeOver();
                }
            });
            stateController.start();
        }
    }

    public void scheduleTimer() {
        timer.scheduleOverTimeCheck();
    }

    public void onTimeOver() {
        if (!FantasyCore.isConsentRequired(appContext)) {
            flowController.start();
        }
    }

    public void resume() {
        flowController.resume();
    }
}
