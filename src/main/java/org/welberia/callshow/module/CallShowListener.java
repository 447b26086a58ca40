package org.welberia.callshow.module;

import org.welberia.callshow.model.CallRecord;

/**
 * What the call tracking reports: a call ringing or starting, and a missed or ended call.
 */
public interface CallShowListener {

    void onIncomingCall();

    void onCallStarted();

    void onMissedCall(CallRecord callRecord);

    void onCallEnded(CallRecord callRecord);

    void onResume();

    void onDestroy();
}
