package org.bridevo.store;

import android.content.Context;

import org.bridevo.sharedpref.ChannelPrefs;
import org.bridevo.sharedpref.SharedPref;

/**
 * The ids that report this install: its channel and its activation id.
 */
public class DeviceIds {

    public static String getChannel(Context context) {
        return ChannelPrefs.getStoredChannel(context);
    }

    public static String getActivationId(Context context) {
        return SharedPref.getString(context, "bv_ids", "activation_id", "");
    }
}
