/*
 * Client-side Binder proxy for a change listener: onPrefChanged writes the interface token, the
 * preferences name and the key into a Parcel and sends transaction code 1 to the remote object.
 * Any exception the reply carries is rethrown, and both Parcels are recycled in finally.
 */
package org.bridevo.sharedpref;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PrefChangeListenerProxy implements PrefChangeListener {

    private IBinder remote;

    PrefChangeListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void onPrefChanged(String prefsName, String key) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPreferenceChangeListener");

            localData.writeString(prefsName);
            localData.writeString(key);

            remote.transact(1, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }
}
