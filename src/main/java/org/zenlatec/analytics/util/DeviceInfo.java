/*
 * Static device helpers for analytics: a wifi check, the connection type, the Android settings id
 * lookup and a generated id.
 */
package org.zenlatec.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.Charset;

import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.ConvertUtil;

public class DeviceInfo {
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // A failure reading the active network counts as not on wifi.
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getConnectionType(Context context) {
        return NetworkInfoUtil.getConnectionType(context);
    }

    public static String generateUniqueId(Context context) {
        // The fixed prefix, the id and the current time are hashed together, so each call gives a
        // different value; a null id is joined as the text null.
        return ConvertUtil.getMD5("alex" + getAndroidId(context) + System.currentTimeMillis());
    }

    public static String getAndroidId(Context context) {
        try {
            // The settings key is built from bytes in the default charset; any exception returns
            // null.
            byte[] androidIdBytes = {97, 110, 100, 114, 111, 105, 100, 95, 105, 100};
            return Settings.Secure.getString(context.getContentResolver(), new String(androidIdBytes, Charset.defaultCharset()));
        } catch (Exception e) {
            return null;
        }
    }
}
