/*
 * Keeps one process-wide binding to the analytics service. connect starts an asynchronous
 * bindService, the connection callback later stores the interface, and getService only reads that
 * field, so it returns null until the callback has run.
 */
package core.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.uma.ContextHolder;
import org.zenlatec.analytics.AnalyticsHostService;
import org.zenlatec.analytics.AnalyticsService;

/**
 * Binds to the analytics service and hands it to callers once bound.
 */
public final class ServiceBinder {
    /**
     * volatile so the value set in the callback is seen by threads calling getService.
     */
    private static volatile AnalyticsService service;
    /**
     * True while a bind is pending, so repeated connect calls don't bind again.
     */
    private static boolean connecting;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = AnalyticsService.Stub.asInterface(binder);
            connecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    /** Null until connect has bound the service. */
    public static AnalyticsService getService(Context context) {
        return service;
    }

    public static synchronized void connect(Context context, String reason) {
        if (service != null || connecting) {
            return;
        }
        Log.d("ServiceBinder", "connecting for " + reason);
        // A false result from bindService leaves connecting false, so a later connect can retry.
        connecting = context.bindService(new Intent(context, AnalyticsHostService.class), CONNECTION, Context.BIND_AUTO_CREATE);
    }
}
