/*
 * Drives whole calls through broadcasts and checks the card added to the window when the call goes
 * idle. A ringing call shows the matching contact's name with the number and no duration. An
 * outgoing call shows its duration in whole seconds, with or without a number.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;

public class CallTrackingTest extends CallShowTestBase {

    @Test
    public void missedCallComesOutWithTheMatchingContact() throws Exception {
        grant(READ_PHONE_STATE, READ_CONTACTS);
        // Two contacts are set up, so the lookup must pick Alice's +86 entry for the local number
        // 13800138000 rather than the first row.
        contacts("Bob", "+8613900000000", "7", "Alice", "+8613800138000", "5");
        CallShow.applyPolicy(app, true);

        ring("13800138000");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "13800138000");

        View card = overlays().get(0);
        assertEquals("Alice", text(card, R.id.fullscreen_contact_name));
        // The view with this id holds the called number.
        assertEquals("13800138000", text(card, R.id.full_screen_last_call_time));
        assertEquals(View.GONE, card.findViewById(R.id.full_screen_ring_time).getVisibility());
    }

    @Test
    public void outgoingCallEndsWithItsDuration() throws Exception {
        grant(READ_PHONE_STATE, READ_CONTACTS);
        CallShow.applyPolicy(app, true);

        // The number comes from the outgoing-call broadcast, because the phone-state broadcasts
        // that follow carry null.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // About 1100 ms pass between OFFHOOK and IDLE, and the card must show that as 1s.
        Thread.sleep(1100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        View card = overlays().get(0);
        assertEquals("Unknown", text(card, R.id.fullscreen_contact_name));
        assertEquals("10086", text(card, R.id.full_screen_last_call_time));
        assertEquals("1s", text(card, R.id.full_screen_ring_time));
    }

    @Test
    public void anOutgoingCallWithoutANumberIsTimedFromItsStart() throws Exception {
        grant(READ_PHONE_STATE, READ_CONTACTS);
        CallShow.applyPolicy(app, true);

        // No EXTRA_PHONE_NUMBER is sent, yet the duration is still timed from OFFHOOK and must
        // read 1s.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Thread.sleep(1100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("1s", text(overlays().get(0), R.id.full_screen_ring_time));
    }
}
