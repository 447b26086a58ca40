/*
 * Decides whether the strategy is inside its time-limit window and reports start or end to the
 * registered strategy listener. The window begins at the first recorded uptime, stored in prefs,
 * and lasts getOverTimeMillis; when time remains, a Handler post fires the end callback after the
 * remaining delay. Once the window has ended, the persisted over-time flag sends later calls
 * straight to onTimeLimitEnd.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import org.evlelix.control_sdk.listener.CallbackRegistry;

public class StrategyTimer {

    private Context context;
    private StrategyListener listener;
    /**
     * Created on the constructing thread, so that thread needs a Looper, and the posted end
     * callbacks run on it.
     */
    private Handler handler;

    public StrategyTimer(Context context) {
        this.context = context;
        this.handler = new Handler();
        // The listener is read once at construction; one registered later is not seen by this
        // timer.
        this.listener = CallbackRegistry.getStrategyListener();
    }

    public void scheduleOverTimeCheck() {
        // Without a listener nothing is computed or stored.
        if (listener == null) {return;}
        // Time limit disabled: clear the stored window and report the end immediately, so enabling
        // it later starts a fresh window.
        if (!StrategyConfig.getInstance(context).isTimeEnabled()) {
            PrefsStore.putLong(context, "control_strategy_first_init_awake_time", 0L);
            StrategyPrefs.setInTimeLimit(context, false);
            PrefsStore.putBoolean(context, "control_strategy_is_over_time", false);

            if (listener != null) {listener.onTimeLimitEnd();}
            return;
        }

        // The window already expired on an earlier call, so no timer is posted.
        if (PrefsStore.getBoolean(context, "control_strategy_is_over_time")) {
            StrategyPrefs.setInTimeLimit(context, false);

            if (listener != null) {listener.onTimeLimitEnd();}
            return;
        }

        long firstTimeMills = PrefsStore.getLong(context, "control_strategy_first_init_awake_time");
        // 0 means no window has been started, so the current uptime starts one.
        if (firstTimeMills == 0) {
            firstTimeMills = SystemClock.uptimeMillis();
            PrefsStore.putLong(context, "control_strategy_first_init_awake_time", firstTimeMills);
        }

        long limitTimeMills = StrategyConfig.getInstance(context).getOverTimeMillis();
        long nowTimeMills = SystemClock.uptimeMillis();

        // Example: limit 7,200,000 ms, first 1,000,000 and now 4,000,000 give a duration of
        // 3,000,000, so the end fires after 4,200,000 ms.
        long durationTimeMills = nowTimeMills - firstTimeMills;

        // Uptime went backwards (e.g. after a reboot): restart the full time window
        if (durationTimeMills < 0) {
            PrefsStore.putLong(context, "control_strategy_first_init_awake_time", SystemClock.uptimeMillis());
            // The full limit is the delay because the window has just been restarted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefsStore.putBoolean(context, "control_strategy_is_over_time", true);
                    StrategyPrefs.setInTimeLimit(context, false);
                    if (listener != null) {listener.onTimeLimitEnd();}
                }
            }, limitTimeMills);
        } else {
        	long newLimitTimeMills = limitTimeMills - durationTimeMills;
            if (newLimitTimeMills > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PrefsStore.putBoolean(context, "control_strategy_is_over_time", true);
                        StrategyPrefs.setInTimeLimit(context, false);
                        if (listener != null) {listener.onTimeLimitEnd();}
                    }
                }, newLimitTimeMills);
            } else {
                // No time remains: mark the window expired and end now, without reporting a start.
                PrefsStore.putBoolean(context, "control_strategy_is_over_time", true);
                StrategyPrefs.setInTimeLimit(context, false);
                if (listener != null) {listener.onTimeLimitEnd();}
                return;
            }
        }

        // Reached only after an end callback has been posted; the start callback runs now, before
        // that posted end.
        StrategyPrefs.setInTimeLimit(context, true);

        if (listener != null) {listener.onTimeLimitStart();}
    }
}
