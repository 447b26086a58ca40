package org.welmero;

import android.os.RemoteException;

/**
 * The remote config store that NeptuneConfig reads.
 */
public interface ConfigService {

    String getString(String key, String defaultValue) throws RemoteException;

    long getLong(String key, long defaultValue) throws RemoteException;

    double getDouble(String key, double defaultValue) throws RemoteException;
}
