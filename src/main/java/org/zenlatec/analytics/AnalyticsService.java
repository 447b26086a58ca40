package org.zenlatec.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The analytics service's calls: counts and events, answered by AnalyticsHostService.
 */
public interface AnalyticsService extends IInterface {
    void countEvent(String eventName) throws RemoteException;

    void logEvent(String module, int type, Bundle bundle, int code, String tag, long timeMs, String label, String extra) throws RemoteException;

    void logManualEvent(String module, int type, Bundle bundle, int code, String tag, long timeMs, String label, String extra) throws RemoteException;

    /** The service's binder; a caller in the service's process gets it back as the service. */
    abstract class Stub extends Binder implements AnalyticsService {
        private static final String DESCRIPTOR = "org.zenlatec.analytics.AnalyticsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static AnalyticsService asInterface(IBinder binder) {
            return binder == null ? null : (AnalyticsService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
