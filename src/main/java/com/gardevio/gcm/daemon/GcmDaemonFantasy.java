/*
 * Adapts PlutoGcmServiceFantasy to the daemon interface. Start schedules its guard task at
 * GUARD_INTERVAL and stop cancels the periodic work. Each method returns that call's boolean
 * result, and the listener and param are not used.
 */
package com.gardevio.gcm.daemon;

import android.content.Context;

import com.gardevio.common.AlexListener;
import com.gardevio.common.DaemonParam;
import com.gardevio.common.IGardevioDaemon;
import com.gardevio.gcm.PlutoGcmServiceFantasy;

/**
 * Keeps the app alive through PlutoGcmServiceFantasy's periodic guard task.
 */
public class GcmDaemonFantasy implements IGardevioDaemon {
    @Override
    public boolean startGardevioDaemon(Context context, AlexListener listener, DaemonParam param) {
        return new PlutoGcmServiceFantasy.GuardTaskScheduler(context).schedule(context, PlutoGcmServiceFantasy.GUARD_INTERVAL);
    }

    @Override
    public boolean stopGardevioDaemon(Context context, AlexListener listener, DaemonParam param) {
        return PlutoGcmServiceFantasy.stopPeriodic(context);
    }
}
