/*
 * Checks three things. Starting the app with call show enabled and phone state granted registers a
 * PhoneCallReceiver for PHONE_STATE broadcasts. The two policy calls take that receiver off and
 * put it back. Without the permission nothing registers at all.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.welberia.callshow.module.PhoneCallReceiver;

public class CallShowStartTest extends CallShowTestBase {

    /**
     * Scans the receivers Robolectric recorded on the application. It is true only when one of
     * them is a PhoneCallReceiver whose filter carries the PHONE_STATE action; other receivers or
     * filters don't count.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof PhoneCallReceiver
                    && wrapper.getIntentFilter().hasAction("android.intent.action.PHONE_STATE")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRegistersTheReceiverAndThePolicyTurnsItOnAndOff() {
        grant(READ_PHONE_STATE);
        // The flag is written with commit rather than apply, so it is stored before onCreate runs.
        app.getSharedPreferences("call_show", Context.MODE_PRIVATE).edit().putBoolean("ap_key_settings_enable", true).commit();
        app.onCreate();
        assertTrue(receiverRegistered());

        CallShow.applyPolicyAlt(app, false);
        assertFalse(receiverRegistered());
        CallShow.applyPolicy(app, true);
        assertTrue(receiverRegistered());
    }

    @Test
    public void withoutPhoneStateNothingRegisters() {
        // Nothing is granted here, so READ_PHONE_STATE stays denied. Both the manager's own flag
        // and Robolectric's receiver list must show no registration.
        CallShow.applyPolicy(app, true);
        assertFalse(CallShowManager.getInstance(app).isRegistered());
        assertFalse(receiverRegistered());
    }
}
