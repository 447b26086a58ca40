/*
 * Keeps the call-show switches as booleans stored and read through SpUtils, with defaults taken
 * from CallShowConfig. isEnabled needs three things: the stored switch, which defaults to the
 * config main switch, must be on; READ_PHONE_STATE must be granted; and, unless control mode is
 * on, an agreed-items check must pass. isAdStateEnabled resolves the ad switch in order: a null
 * context, then a block check, then the stored value, then a default from config.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.support.annotation.NonNull;

import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowHelper;
import org.hercules.prm.Permissions;
import org.evlelix.control_sdk.listener.CallbackRegistry;

public class CallShowSettings {

    private static final String SETTINGS_ENABLE_SP_KEY = "ap_key_settings_enable";

    private static final String SETTINGS_FIRST_SP_KEY = "ap_key_settings_first";

    private static final String UI_SHOW_ENABLE_SP_KEY = "ap_key_ui_show_enable";

    private static final String AD_STATE_ENABLE_SP_KEY = "ap_key_ad_state_enable";

    public static void setEnabled(@NonNull Context c, boolean enable) {
        SpUtils.putBoolean(c, SETTINGS_ENABLE_SP_KEY, enable);
    }

    public static boolean isEnabled(@NonNull Context c) {
        boolean isEnabledOnMainSwitch = CallShowConfig.getInstance(c).isCallShowEnabled();

        boolean enabled = SpUtils.getBoolean(c.getApplicationContext(), SETTINGS_ENABLE_SP_KEY, isEnabledOnMainSwitch);
        // Records whether the enable switch has been written at least once.
        boolean firstSetted = SpUtils.getBoolean(c, SETTINGS_FIRST_SP_KEY, false);

        // init callshow setting state
        if (!firstSetted) {
            // On the first call the computed value is written back. From then on the stored value
            // wins, so later changes to the config main switch no longer change the result.
            SpUtils.putBoolean(c, SETTINGS_FIRST_SP_KEY, true);
            setEnabled(c, enabled);
        }
        boolean readPhoneStateGranted = Permissions.getInstance(c).hasPermission(android.Manifest.permission.READ_PHONE_STATE);
        if (CallShowConfig.getInstance(c).isControlEnabled()) {
            return enabled && readPhoneStateGranted;
        }
        // The agreed-items check runs only when control mode is off. It uses the fixed key and the
        // list from getMd20List.
        return enabled && (CallShowHelper.checkAgreedItems(c, "FM_265", CallShowHelper.getMd20List()) && readPhoneStateGranted);
    }

    public static void setUiShowEnabled(Context context, boolean isEnable) {
        SpUtils.putBoolean(context.getApplicationContext(), UI_SHOW_ENABLE_SP_KEY, isEnable);
    }

    public static void setAdStateEnabled(Context context, boolean isEnable) {
        SpUtils.putBoolean(context.getApplicationContext(), AD_STATE_ENABLE_SP_KEY, isEnable);
    }

    public static boolean isAdStateEnabled(Context context) {
        // A null context counts as enabled.
        if (context == null) {
            return true;
        }
        if (CallbackRegistry.isBlocked(context)) {
            return false;
        }
        // A value stored by setAdStateEnabled wins. The config default applies only while the key
        // has never been written.
        return SpUtils.getBoolean(context, AD_STATE_ENABLE_SP_KEY, isAdStateOnByConfig(context));

    }

    private static boolean isAdStateOnByConfig(Context context) {
        int adState = CallShowConfig.getInstance(context).getAdStateValue();
        boolean result = false;
        // The test holds for any value of zero or more. For example, -1 gives false, while 0 and 5
        // give true.
        if (adState > 0 || adState >= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Only unregisters the manager; the stored switches keep their values.
     */
    public static void resetState(@NonNull Context context) {
        CallShowManager.getInstance(context).unregister();
    }
}
