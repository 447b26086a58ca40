/*
 * Callable run on a background executor; it looks up the contact for one phone number using the
 * context of the owning handler's listener.
 */
package org.welberia.callshow.module;

import java.util.concurrent.Callable;

import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.util.ContactLookup;

class ContactLoader implements Callable<Object> {

    final CallEventHandlerImpl owner;
    final String phone;

    ContactLoader(CallEventHandlerImpl owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public Object call() {
        // Returned as Object to fit the untyped Task that ContactCallback continues.
        return lookup();
    }

    public CallRecord lookup() {
        return ContactLookup.findContact(phone, owner.callStateListener.context);
    }

}
