/*
 * Declares the calls a client makes on preferences held in the service's process, each naming the
 * preferences file first, plus the factory that wraps the bound binder. ListenerRegistry
 * implements the same calls on the service side and decodes them from transaction codes. The
 * declaration order, the codes and both sides' parcel layouts must therefore change together.
 */
package org.bridevo.sharedpref;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Preferences held by the process of CrossProcessSharedPrefService, reached over Binder. The
 * transaction codes are the order of the calls in PrefServiceProxy, 1 to 22.
 */
public interface PrefService extends IInterface {
    /**
     * Written by the client into each call and checked by the service with enforceInterface; a
     * different token makes the service throw SecurityException.
     */
    String DESCRIPTOR = "org.bridevo.sharedpref.ICrossProcessSharedPref";

    /**
     * Wraps the binder that CrossProcessSharedPrefService hands to bindService.
     */
    static PrefService asInterface(IBinder binder) {
        // A null binder gives null. Any other binder is always wrapped in a proxy, even one living
        // in the same process.
        return binder == null ? null : new PrefServiceProxy(binder);
    }

    /**
     * Declared in the order of the service's codes: queryWindow is 1, contains is 18, and the four
     * listener calls are 19 to 22.
     */
    CursorWindow queryWindow(String prefsName) throws RemoteException;

    String getString(String prefsName, String key, String defValue) throws RemoteException;

    List<String> getStringList(String prefsName, String key) throws RemoteException;

    int getInt(String prefsName, String key, int defValue) throws RemoteException;

    long getLong(String prefsName, String key, long defValue) throws RemoteException;

    float getFloat(String prefsName, String key, float defValue) throws RemoteException;

    boolean getBoolean(String prefsName, String key, boolean defValue) throws RemoteException;

    void putString(String prefsName, String key, String value) throws RemoteException;

    void putInt(String prefsName, String key, int value) throws RemoteException;

    void putLong(String prefsName, String key, long value) throws RemoteException;

    void putFloat(String prefsName, String key, float value) throws RemoteException;

    void putBoolean(String prefsName, String key, boolean value) throws RemoteException;

    void putStringList(String prefsName, String key, List<String> vals) throws RemoteException;

    void remove(String prefsName, String key) throws RemoteException;

    void putMap(String prefsName, Map vals) throws RemoteException;

    void putBundle(String prefsName, Bundle vals) throws RemoteException;

    void clear(String prefsName) throws RemoteException;

    boolean contains(String prefsName, String key) throws RemoteException;

    /**
     * A null key means every key of the file, which is what registerGlobalListener passes.
     */
    void registerListener(String prefsName, String key, PrefChangeListener listener) throws RemoteException;

    void registerGlobalListener(String prefsName, PrefChangeListener listener) throws RemoteException;

    void unregisterListener(String prefsName, String key, PrefChangeListener listener) throws RemoteException;

    void unregisterGlobalListener(String prefsName, PrefChangeListener listener) throws RemoteException;
}
