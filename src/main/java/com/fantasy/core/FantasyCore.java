package com.fantasy.core;

import android.content.Context;

/**
 * Entry of the consent module: consent for data items is asked only where the region needs it.
 */
public class FantasyCore {

    public static boolean isConsentRequired(Context context) {
        return CoreConfig.isGdprRegion(context);
    }
}
