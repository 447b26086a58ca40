package com.gardevio.common;

import android.content.Context;

/**
 * A keep-alive daemon that DaemonRegistry starts and stops.
 */
public interface IGardevioDaemon {
    boolean startGardevioDaemon(Context context, AlexListener listener, DaemonParam param);

    boolean stopGardevioDaemon(Context context, AlexListener listener, DaemonParam param);
}
