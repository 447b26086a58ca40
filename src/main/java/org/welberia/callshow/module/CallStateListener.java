/*
 * Telephony listener that normalizes a call state and passes it to a CallEventHandlerImpl bound to
 * this listener. handleCallState accepts either a broadcast state string or a numeric state. When
 * the listener is active, every state takes the outgoing path; otherwise CallRoutingPolicy chooses
 * incoming or outgoing. The handler reads the context and the CallShowPresenter stored here for
 * time formatting and event reporting.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.welberia.callshow.util.CallRoutingPolicy;

public class CallStateListener extends PhoneStateListener {

    private boolean active;
    /**
     * Created in a field initializer, so it exists before the constructor sets recorder and
     * context; the handler reads them only later.
     */
    private CallEventHandler eventHandler = new CallEventHandlerImpl(this);
    CallShowListener recorder;
    Context context;

    public CallStateListener(Context context) {
        this.context = context;
        recorder = new CallShowPresenter(context);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Invoked on the UI thread once a contact lookup has finished.
     */
    interface Callback {

        void onDone();
    }

    public void handleCallState(String stateString, int state, String incomingNumber, String contactName, Context context) {
        // Without a context nothing is handled, not even the state update.
        if (context == null) {
            return;
        }
        // A recognized string overrides the numeric state argument; a null or unrecognized string
        // leaves the argument as given.
        if (stateString != null) {
            if (stateString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateString.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            } else if (stateString.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            }
        }

        if (isActive()) {
            eventHandler.onOutgoingCallState(incomingNumber, state, contactName);
        } else {
            if (CallRoutingPolicy.isIncomingState(state)) {
                eventHandler.onIncomingCallState(incomingNumber, state, contactName);
            } else {
                eventHandler.onOutgoingCallState(incomingNumber, state, contactName);
            }
        }
    }

}
