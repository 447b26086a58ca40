/*
 * Turns a stream of telephony call states into call-show events and call records. Incoming states
 * arrive through onIncomingCallState, and outgoing or active-mode states through
 * onOutgoingCallState. The first state that carries a new number starts a background contact
 * lookup; ContactCallback stores the result in record, and the state is applied afterwards on the
 * UI thread. The fields state, phone, startTime and record are shared across calls and go back to
 * null or 0 whenever a call ends or is missed.
 */
package org.welberia.callshow.module;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bolts.Task;

import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.util.TimeFormatter;

class CallEventHandlerImpl implements CallEventHandler {

    /**
     * Last applied state, starting at IDLE; transitions are found by comparing it with the
     * incoming state.
     */
    private int state;
    /**
     * Number of the tracked call. While it is null, the next non-idle incoming number starts a
     * lookup.
     */
    private String phone;
    /**
     * Wall-clock milliseconds when the call went off-hook; 0 means the timer has not started.
     */
    private long startTime;
    /**
     * Written by ContactCallback with the lookup result and cleared when a call ends or is missed.
     */
    CallRecord record;
    final CallStateListener callStateListener;

    CallEventHandlerImpl(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
        state = TelephonyManager.CALL_STATE_IDLE;
        this.phone = null;
        startTime = 0;
    }

    @Override
    public void onIncomingCallState(final String incomingNumber, final int state, final String contactName) {
        // Later states of the same call skip the lookup because phone is already set, and they are
        // applied directly.
        if (state != TelephonyManager.CALL_STATE_IDLE && !TextUtils.isEmpty(incomingNumber) && phone == null) {
            // first state of a new call: resolve the contact before applying it
            phone = incomingNumber;
            resolveContact(phone, new CallStateListener.Callback() {

                @Override
                public void onDone() {
                    applyState(state, contactName);
                }

            });
        } else {
            applyState(state, contactName);
        }
    }

    private void applyState(int state, String contactName) {
        // Only the first OFFHOOK sets the start, so a repeated OFFHOOK does not restart the timer.
        if ((state == TelephonyManager.CALL_STATE_OFFHOOK) && startTime <= 0) {
            startTime = System.currentTimeMillis();
        }

        // Fires only on the transition into RINGING, not on repeated RINGING states.
        if (this.state != TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_RINGING) {
            if (callStateListener.recorder != null) {
                callStateListener.recorder.onIncomingCall();
                callStateListener.recorder.onCallStarted();
            }
        }

        // RINGING straight to IDLE means the call was never answered, so it is reported as missed
        // and tracking is reset.
        if (this.state == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {
            if (callStateListener.recorder != null) {
                callStateListener.recorder.onMissedCall(buildRecord(contactName));
            }
            phone = null;
            record = null;
            startTime = 0;
        }

        // OFFHOOK to IDLE ends an answered incoming call.
        if (this.state == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE) {
            // Duration example: off-hook at 1,000,000 ms and idle at 1,065,400 ms gives 65,400 /
            // 1000 = 65 seconds, with the remainder truncated.
            CallRecord cr = buildRecord(contactName);
            cr.setOutgoing(false);
            // call duration in seconds
            int duration = (int) (System.currentTimeMillis() - startTime) / 1000;
            // The end time replaces any call time that buildRecord already set.
            cr.setCallTime(TimeFormatter.format(callStateListener.context, System.currentTimeMillis()));
            cr.setDuration("" + duration);
            if (callStateListener.recorder != null) {
                callStateListener.recorder.onCallEnded(cr);
            }
            phone = null;
            record = null;
            startTime = 0;
        }
        // Stored last, so every check above compares the previous state with the new one.
        this.state = state;
    }

    /**
     * When a looked-up record exists, copies its location, contact id and timestamp and marks the
     * result matched. The contact name then comes from that record's location; otherwise it is the
     * caller's contactName.
     */
    private CallRecord buildRecord(String contactName) {
        CallRecord cr = new CallRecord();
        boolean matched = false;
        if (record != null) {
            matched = true;
            cr.setLocation(record.getLocation());
            cr.setContactId(record.getContactId());
            cr.setTimestamp(record.getTimestamp());
            cr.setCallTime(TimeFormatter.format(callStateListener.context, System.currentTimeMillis()));
        }
        cr.setMatched(matched);
        cr.setPhone(phone);
        cr.setContactName(record != null ? record.getLocation() : contactName);
        return cr;
    }

    /**
     * Runs ContactLoader on a background executor, then ContactCallback on the UI thread, which
     * stores the result and resumes the state change; makeVoid drops the continuation's value.
     */
    public void resolveContact(final String phone, final CallStateListener.Callback callback) {
        Task.call(new ContactLoader(this, phone), Task.BACKGROUND_EXECUTOR).continueWith(new ContactCallback(this, callback), Task.UI_THREAD_EXECUTOR)
                .makeVoid();
    }

    /**
     * OFFHOOK starts the timer. With a number it stores the number and applies the state only
     * after the lookup. OFFHOOK without a number reports the start at once.
     */
    @Override
    public void onOutgoingCallState(final String incomingNumber, final int state, final String contactName) {
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            if (!TextUtils.isEmpty(incomingNumber)) {
                phone = incomingNumber;
                resolveContact(phone, new CallStateListener.Callback() {

                    @Override
                    public void onDone() {
                        endCall(state, contactName);
                    }
                });
                return;
            }

            if (callStateListener.recorder != null) {
                callStateListener.recorder.onCallStarted();
            }
        }
        // Every state other than OFFHOOK is applied here directly, as is OFFHOOK without a number.
        endCall(state, contactName);
    }

    /**
     * Only OFFHOOK to IDLE produces a record, marked outgoing; any other pair only stores the new
     * state. The record's call time is always the end time.
     */
    final void endCall(final int state, String contactName) {
        if (this.state == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE) {
            CallRecord cr = new CallRecord();
            boolean matched = false;
            if (record != null) {
                matched = true;
                cr.setLocation(record.getLocation());
                cr.setContactId(record.getContactId());
                cr.setTimestamp(record.getTimestamp());
            }
            cr.setOutgoing(true);
            cr.setMatched(matched);
            cr.setPhone(phone);
            cr.setContactName(record != null ? record.getLocation() : contactName);
            // call duration in seconds
            int duration = (int) (System.currentTimeMillis() - startTime) / 1000;
            cr.setCallTime(TimeFormatter.format(callStateListener.context, System.currentTimeMillis()));
            cr.setDuration("" + duration);
            if (callStateListener.recorder != null) {
                callStateListener.recorder.onCallEnded(cr);
            }
            // Reset so the next call starts with a fresh lookup and timer.
            phone = null;
            record = null;
            startTime = 0;
        }
        this.state = state;
    }

}
