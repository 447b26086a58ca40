package com.gardevio.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The keep-alive service: started by the daemons, it asks the system to start it again when its
 * process is killed.
 */
public class KeepAliveServices extends Service {
    public static void start(Context context) {
        context.startService(new Intent(context, KeepAliveServices.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
