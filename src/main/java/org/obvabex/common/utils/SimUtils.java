/*
 * Returns the SIM operator code from TelephonyManager, or an empty string when the service or its
 * value is null, so callers never receive null.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    /** The SIM's operator (MCC+MNC), or "" without a SIM. */
    public static String getOverridedSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
