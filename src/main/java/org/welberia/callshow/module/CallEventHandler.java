/*
 * Package-private callbacks for incoming and outgoing call states, with number and contact name.
 */
package org.welberia.callshow.module;

interface CallEventHandler {

    void onIncomingCallState(String number, int state, String contactName);

    void onOutgoingCallState(String number, int state, String contactName);
}
