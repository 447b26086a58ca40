package org.welberia.callshow.util;

import android.telephony.TelephonyManager;

public class CallRoutingPolicy {

    /**
     * With no outgoing call active, each known phone state belongs to the incoming path.
     */
    public static boolean isIncomingState(int state) {
        return state == TelephonyManager.CALL_STATE_IDLE || state == TelephonyManager.CALL_STATE_RINGING
                || state == TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
