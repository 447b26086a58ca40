/*
 * Continuation run after a contact lookup. It stores the lookup result in the owning handler's
 * record field, then resumes the pending state change through the callback.
 */
package org.welberia.callshow.module;

import bolts.Continuation;
import bolts.Task;

import org.welberia.callshow.model.CallRecord;

class ContactCallback implements Continuation<Object, Object> {

    final CallStateListener.Callback callback;
    final CallEventHandlerImpl owner;

    ContactCallback(CallEventHandlerImpl owner, CallStateListener.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Boolean then(Task<Object> t) {
        if (t != null) {
            // The result replaces record even when it is null.
            owner.record = (CallRecord) t.getResult();
        }
        if (callback != null) {
            callback.onDone();
        }
        // The returned value is discarded by makeVoid in resolveContact.
        return true;
    }

}
