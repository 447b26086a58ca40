package org.bridevo.sharedpref;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the preferences binder to every process that binds to it; clients wrap it with
 * PrefService.asInterface.
 */
public class CrossProcessSharedPrefService extends Service {
    private ListenerRegistry registry;

    @Override
    public void onCreate() {
        super.onCreate();
        registry = new ListenerRegistry(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return registry;
    }
}
