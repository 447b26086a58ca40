package org.welberia.callshow.activate;

import android.content.Context;

import org.evlelix.control_sdk.listener.CallbackRegistry;
import org.welberia.callshow.module.CallShowSettings;

/**
 * The switches that decide whether call show may register: the user's stored switch, and whether
 * the control SDK has taken the feature over.
 */
public class ActivateSwitch {

    public static boolean isSwitchOn(Context context) {
        return CallShowSettings.isEnabled(context);
    }

    public static boolean isActivated(Context context) {
        return CallbackRegistry.isBlocked(context);
    }
}
