/*
 * Static entry points that decide whether call-show should be active and, when it should, register
 * CallShowManager's phone-call receiver. Each enabling path ends in setup. setup registers the
 * receiver when the feature is allowed, by the caller or by ActivateSwitch, and ActivateSwitch
 * does not report it as activated; otherwise it resets CallShowSettings. When consent is required,
 * the consent paths check either the config's control flag or the agreed Md20 and Md48 item lists
 * before requesting permissions or calling setup.
 */
package org.welberia.callshow;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.fantasy.core.FantasyCore;

import org.welberia.callshow.activate.ActivateSwitch;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowHelper;
import org.welberia.callshow.listener.CallShowCallback;
import org.welberia.callshow.module.CallShowSettings;
import org.hercules.prm.PermissionHelper;

public class CallShow {

    /**
     * setup assigns this on every call, and it holds the application context rather than the
     * context passed in.
     */
    private static Context appContext;
    private static CallShowCallback callback;
    /**
     * On the first setup this is filled with the app's own package name, but only if no value was
     * assigned earlier.
     */
    public static String packageName;
    
    public static void setCallback(CallShowCallback callback) {
        CallShow.callback = callback;
    }

    public static CallShowCallback getCallback() {
        return callback;
    }

    public static void start(@NonNull Context context) {
        setup(context, false);
    }

    private static void setup(@NonNull Context context, boolean allowByApp) {
        appContext = context.getApplicationContext();
        // A null application context makes setup do nothing, so packageName and the receiver stay
        // untouched.
        if (appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = appContext.getApplicationContext().getPackageName();
        }
        // A true allowByApp overrides the stored switch, while false falls back to
        // ActivateSwitch.isSwitchOn. For example, start passes false, so only the switch decides.
        boolean allowed = allowByApp ? allowByApp : ActivateSwitch.isSwitchOn(appContext);
        boolean activated = ActivateSwitch.isActivated(appContext);
        CallShowManager callShowManager = CallShowManager.getInstance(appContext);
        // When the feature is activated or not allowed, the settings are reset instead, and an
        // already registered receiver is not unregistered here.
        if (allowed && !activated) {
            // The isRegistered check keeps repeated setup calls from registering a second
            // receiver.
            if (!callShowManager.isRegistered()) {
                callShowManager.register();
            }
        } else {
            CallShowSettings.resetState(appContext);
        }
    }

    public static boolean needsPermissions(Context context) {
        boolean needPermissions = false;
        // With consent required, the result depends on agreements. Control enabled, or both lists
        // agreed, needs both phone-state and contacts permission. Only the Md20 list agreed needs
        // phone state alone. No agreement always returns true.
        if (FantasyCore.isConsentRequired(context)) {
            if (CallShowConfig.getInstance(context).isControlEnabled()) {
                needPermissions = !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)
                        || !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_CONTACTS);
            } else if (CallShowHelper.checkAgreedItems(context, "FM_265",
                    CallShowHelper.getMd20List())
                    && CallShowHelper.checkAgreedItems(context, "FM_265",
                    CallShowHelper.getMd48List())) {
                needPermissions = !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)
                        || !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_CONTACTS);
            } else if (CallShowHelper.checkAgreedItems(context, "FM_265",
                    CallShowHelper.getMd20List())) {
                needPermissions = !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE);
            } else {
                needPermissions = true;
            }

        } else {
            // Without a consent requirement, this returns false only when both permissions are
            // granted.
            needPermissions = !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)
                    || !PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_CONTACTS);
        }
        return needPermissions;
    }

    public static void onAgreementChanged(@NonNull Context context, boolean enabled) {
        // The enabled flag is stored first, whatever the later checks decide.
        CallShowSettings.setEnabled(context, enabled);
        if (enabled) {
            if (FantasyCore.isConsentRequired(context)) {
                if (CallShowConfig.getInstance(context).isControlEnabled()) {
                    if (PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                        // setup runs only if phone-state permission is already granted, while the
                        // permission request below is made either way.
                        setup(context, true);
                    }
                    CallShowHelper.requestCallShowPermissions(context, "settings");
                } else {
                    // Without agreement to the Md20 list, the data guide is shown instead of any
                    // permission request.
                    if (CallShowHelper.checkAgreedItems(context, "FM_265",
                            CallShowHelper.getMd20List())) {
                        if (PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                            if (CallShowHelper.checkAgreedItems(context, "FM_265",
                                    CallShowHelper.getMd48List())) {
                                CallShowHelper.requestContactsPermission(context, "settings");
                            }
                            // With phone state granted, the toast and setup run whatever the Md48
                            // agreement is; that agreement only adds the contacts request.
                            Toast.makeText(context, R.string.call_show_data_agree_all_data_toast, Toast.LENGTH_SHORT).show();
                            setup(context, true);
                        } else {
                            // With phone state missing, both permissions are requested when Md48
                            // is agreed and only the phone permission otherwise, and setup is not
                            // called.
                            if (CallShowHelper.checkAgreedItems(context, "FM_265",
                                    CallShowHelper.getMd48List())) {
                                CallShowHelper.requestCallShowPermissions(context, "settings");
                            } else {
                                CallShowHelper.requestPhonePermission(context, "settings");
                            }

                        }
                    } else {
                        CallShowHelper.showDataGuide(context, "data_center");
                    }
                }
            } else {
                if (PermissionHelper.getInstance(context).hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                    setup(context, enabled);
                }
                CallShowHelper.requestCallShowPermissions(context, "settings");
            }

        } else {
            // Turning off only resets the stored state; CallShowManager's receiver is not
            // unregistered here.
            CallShowSettings.resetState(context);
        }
    }

    /**
     * Unlike applyPolicyAlt, this skips the config and agreement checks and passes the flag
     * straight to setup, so false still lets ActivateSwitch decide.
     */
    public static void applyPolicy(@NonNull Context context, boolean allowByApp) {
        CallShowSettings.setEnabled(context, allowByApp);
        setup(context, allowByApp);
    }

    public static void applyPolicyAlt(@NonNull Context context, boolean allowByApp) {
        CallShowSettings.setEnabled(context, allowByApp);
        if (allowByApp) {
            // With control enabled the agreement check is skipped. Otherwise setup needs the Md20
            // agreement, and without it only the flag is stored.
            if (CallShowConfig.getInstance(context).isControlEnabled()) {
                setup(context, allowByApp);
            } else {
                if (CallShowHelper.checkAgreedItems(context, "FM_265",
                        CallShowHelper.getMd20List())) {
                    setup(context, true);
                }
            }
        } else {
            CallShowSettings.resetState(context);
        }
    }

    /**
     * Returns the stored enabled flag from CallShowSettings.
     */
    public static boolean isEnabled(@NonNull Context context) {
        return CallShowSettings.isEnabled(context);
    }

    public static void warmUp(Context context) {
       
    }

    /**
     * Config's force switch: on applies the policy, off resets directly.
     */
    public static void setCallShowEnabled(@NonNull Context context, boolean enabled) {
        applyPolicyAlt(context, enabled);
    }
}
