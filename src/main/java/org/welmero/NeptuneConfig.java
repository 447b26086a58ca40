/*
 * Typed reads from the remote config service, each falling back to defaultValue when
 * RemoteConfigClient has no service or the call throws RemoteException.
 */
package org.welmero;

import android.os.RemoteException;

import config.remote.RemoteConfigClient;

public class NeptuneConfig {

	public static String getString(String key, String defaultValue)
	{
		try {
			ConfigService service = RemoteConfigClient.getService();
			if (service != null) {
				return service.getString(key, defaultValue);
			}
		} catch (RemoteException ignore) {
		}
		return defaultValue;
	}

	public static int getInt(String key, int defaultValue) {
		// Reads through getLong and narrows by cast, so large values wrap: 4294967301 (2^32 + 5)
		// comes back as 5.
		return (int)getLong(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		try {
			ConfigService service = RemoteConfigClient.getService();
			if (service != null) {
				return service.getLong(key, defaultValue);
			}
		} catch (RemoteException ignore) {
		}
		return defaultValue;
	}

	public static double getDouble(String key, double defaultValue) {
		try {
			ConfigService service = RemoteConfigClient.getService();
			if (service != null) {
				return service.getDouble(key, defaultValue);
			}
		} catch (RemoteException ignore) {
		}
		return defaultValue;
	}
}
