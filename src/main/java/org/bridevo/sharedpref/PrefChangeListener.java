package org.bridevo.sharedpref;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the preferences service that a key of a preferences file has changed.
 */
public interface PrefChangeListener extends IInterface {
    String DESCRIPTOR = "org.bridevo.sharedpref.ICrossProcessSharedPreferenceChangeListener";

    void onPrefChanged(String prefsName, String key) throws RemoteException;

    /**
     * The receiving side: a client extends it and passes it to registerListener.
     */
    abstract class Stub extends Binder implements PrefChangeListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        static PrefChangeListener asInterface(IBinder binder) {
            return binder == null ? null : new PrefChangeListenerProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onPrefChanged(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }
    }
}
