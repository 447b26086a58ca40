/*
 * A receiver that forwards two broadcasts to the listener: outgoing calls as OFFHOOK with the
 * dialled number, and phone-state changes with the state string and incoming number. Other actions
 * are ignored.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Hands outgoing-call and phone-state broadcasts to the CallStateListener. An outgoing call marks
 * the listener active until the phone is idle again.
 */
public class PhoneCallReceiver extends BroadcastReceiver {

    private CallStateListener listener;

    public void setCallStateListener(CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setCallStateListener is called are dropped.
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Marked active before handling, so the outgoing OFFHOOK is handled with the listener
            // already active.
            listener.setActive(true);
            // The state string is null here. The number comes from EXTRA_PHONE_NUMBER, and the
            // contact name is null.
            listener.handleCallState(null, TelephonyManager.CALL_STATE_OFFHOOK,
                    intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), null, context);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The int is always CALL_STATE_IDLE on this path. The real state travels in the string
            // from EXTRA_STATE.
            listener.handleCallState(state, TelephonyManager.CALL_STATE_IDLE,
                    intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), null, context);
            // Cleared only after handling, so the idle event itself is still seen as part of the
            // active call.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                listener.setActive(false);
            }
        }
    }
}
