/*
 * Client-side Binder proxy for a remote preference service: each method writes the same interface
 * token, then the preferences name and its own arguments, into a Parcel, sends it with a fixed
 * transaction code from 1 to 22, and reads any result from the reply. Flags are 0, so each call
 * waits for the reply. Each call runs readException before reading a result, so an exception
 * raised by the service is rethrown here, and both Parcels are recycled in finally. Parcels carry
 * no field names, so the argument order and the code of each call must match the receiving side
 * exactly.
 */
package org.bridevo.sharedpref;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

class PrefServiceProxy implements PrefService {

    /**
     * Binder of the remote service; every call transacts on it, and asBinder returns it unchanged.
     */
    private IBinder remote;

    PrefServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    /**
     * Code 1: the reply holds an int flag, and a CursorWindow follows only when that flag is
     * nonzero. A zero flag makes the result null, so callers must handle null.
     */
    public android.database.CursorWindow queryWindow(String prefsName) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();
        android.database.CursorWindow result;
        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);

            remote.transact(1, localData, localReply, 0);
            localReply.readException();

            if (0 != localReply.readInt())
            {
                result = CursorWindow.CREATOR.createFromParcel(localReply);
            }
            else
            {
                result = null;
            }

            return result;
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 2: the default value is sent to the service along with the key, and the method returns
     * whatever string the reply holds. The fallback choice is therefore made on the service side,
     * not here.
     */
    public String getString(String prefsName, String key, String defvalue) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeString(defvalue);

            remote.transact(2, localData, localReply, 0);
            localReply.readException();

            return localReply.readString();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 3: the result is a new ArrayList built from the string list in the reply;
     * createStringArrayList returns null when that list was written as null.
     */
    public List<String> getStringList(String prefsName, String key) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);

            remote.transact(3, localData, localReply, 0);
            localReply.readException();

            return localReply.createStringArrayList();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 4: the default goes to the service with the key, and the method returns the int the
     * reply holds.
     */
    public int getInt(String prefsName, String key, int defValue) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeInt(defValue);

            remote.transact(4, localData, localReply, 0);
            localReply.readException();

            return localReply.readInt();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 5: the long default is written with writeLong, and the reply is read back as a long.
     */
    public long getLong(String prefsName, String key, long defValue) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeLong(defValue);

            remote.transact(5, localData, localReply, 0);
            localReply.readException();

            return localReply.readLong();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 6: the float default is written with writeFloat, and the reply is read back as a float.
     */
    public float getFloat(String prefsName, String key, float defValue) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeFloat(defValue);

            remote.transact(6, localData, localReply, 0);
            localReply.readException();

            return localReply.readFloat();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 7: a boolean travels as an int, 1 for true and 0 for false, and any nonzero reply int
     * reads as true. A reply of 2, for example, still gives true.
     */
    public boolean getBoolean(String prefsName, String key, boolean defValue) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeInt(defValue ? 1 : 0);

            remote.transact(7, localData, localReply, 0);
            localReply.readException();

            return localReply.readInt() != 0;
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 8: name, key and value are written as three strings in that order; a null value is
     * written as a null string.
     */
    public void putString(String prefsName, String key, String value) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeString(value);

            remote.transact(8, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 9: the int value follows the name and key; the reply carries only the exception status.
     */
    public void putInt(String prefsName, String key, int value) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeInt(value);

            remote.transact(9, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 10: same layout as putInt, with the value written as a long.
     */
    public void putLong(String prefsName, String key, long value) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeLong(value);

            remote.transact(10, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 11: same layout as putInt, with the value written as a float.
     */
    public void putFloat(String prefsName, String key, float value) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeFloat(value);

            remote.transact(11, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 12: the boolean is sent as 1 or 0, matching the encoding getBoolean uses for its
     * default.
     */
    public void putBoolean(String prefsName, String key, boolean value) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeInt(value ? 1 : 0);

            remote.transact(12, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 13: the list is written with writeStringList, which records its size and then each
     * string in order.
     */
    public void putStringList(String prefsName, String key, List<String> vals) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeStringList(vals);

            remote.transact(13, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }


    /**
     * Code 14: sends only the name and key, with no value.
     */
    public void remove(String prefsName, String key) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);

            remote.transact(14, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 15: there is no key argument, since the whole map is written with writeMap, which tags
     * each value with its type. A value of a type Parcel cannot write makes writeMap throw a
     * RuntimeException before transact runs.
     */
    public void putMap(String prefsName, Map vals) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeMap(vals);

            remote.transact(15, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 16: a 1 flag followed by the Bundle, or a 0 flag alone for null. This is the same
     * presence-flag layout that queryWindow reads from its reply.
     */
    public void putBundle(String prefsName, Bundle vals) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);

            if (vals != null) {
                localData.writeInt(1);
                vals.writeToParcel(localData, 0);
            }
            else {
                localData.writeInt(0);
            }
            remote.transact(16, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }


    /**
     * Code 17: sends only the preferences name, so the request covers that whole preferences set.
     */
    public void clear(String prefsName) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);

            remote.transact(17, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 18: the reply int is read as a boolean, with any nonzero value meaning true.
     */
    public boolean contains(String prefsName, String key) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);

            remote.transact(18, localData, localReply, 0);
            localReply.readException();

            return localReply.readInt() != 0;
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 19: the listener's Binder is sent rather than the object itself, so the service can
     * call back across processes through it. A null listener sends a null Binder.
     */
    public void registerListener(String prefsName, String key, PrefChangeListener listener) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(19, localData, localReply, 0);
            localReply.readException();

        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 20: same as registerListener but with no key written, so the service receives only the
     * name and the Binder.
     */
    public void registerGlobalListener(String prefsName, PrefChangeListener listener) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(20, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 21: mirrors registerListener's layout, sending the Binder that the listener's asBinder
     * returns.
     */
    public void unregisterListener(String prefsName, String key, PrefChangeListener listener) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeString(key);
            localData.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(21, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }

    /**
     * Code 22: mirrors registerGlobalListener's layout, with no key, for removing a listener
     * registered without one.
     */
    public void unregisterGlobalListener(String prefsName, PrefChangeListener listener) throws RemoteException
    {
        Parcel localData = Parcel.obtain();
        Parcel localReply = Parcel.obtain();

        try {
            localData.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
            localData.writeString(prefsName);
            localData.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(22, localData, localReply, 0);
            localReply.readException();
        }
        finally {
            localReply.recycle();
            localData.recycle();
        }
    }
}
