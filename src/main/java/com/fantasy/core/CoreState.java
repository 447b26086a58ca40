package com.fantasy.core;

import android.content.Context;

import com.fantasy.manager.ConsentManager;

/**
 * The consent module lets features run where no consent is needed, or once the user agreed to
 * some data item on this device.
 */
public class CoreState {

    public static boolean isEnabled(Context context) {
        return !FantasyCore.isConsentRequired(context) || ConsentManager.hasAnyAgreement(context);
    }
}
