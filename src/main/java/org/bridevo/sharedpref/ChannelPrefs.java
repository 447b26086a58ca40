package org.bridevo.sharedpref;

import android.content.Context;
import android.text.TextUtils;

/**
 * The app's channels, Google Play url and device id, kept in preferences.
 */
public class ChannelPrefs {
    static final String FILE = "bv_channel";

    /** The id kept in "&lt;package&gt;_dna" by the device-id start. */
    public static String getDeviceId(Context context) {
        return SharedPref.getString(context, context.getPackageName() + "_dna", "device_id", "");
    }

    public static String getCurrentChannel(Context context) {
        return SharedPref.getString(context, FILE, "current_channel", "");
    }

    /** The first current channel that was seen, kept from then on. */
    public static String getInstallChannel(Context context) {
        String channel = SharedPref.getString(context, FILE, "install_channel", "");
        if (TextUtils.isEmpty(channel)) {
            channel = getCurrentChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                SharedPref.setString(context, FILE, "install_channel", channel);
            }
        }
        return channel;
    }

    /** The channel set last, or the current one while none is set. */
    public static String getStoredChannel(Context context) {
        return SharedPref.getString(context, FILE, "stored_channel", getCurrentChannel(context));
    }

    public static void setStoredChannel(Context context, String channel) {
        SharedPref.setString(context, FILE, "stored_channel", channel);
    }

    public static String getGpUrl(Context context) {
        return SharedPref.getString(context, FILE, "gp_url", "");
    }

    public static void setGpUrl(Context context, String url) {
        SharedPref.setString(context, FILE, "gp_url", url);
    }
}
