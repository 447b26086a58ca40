/*
 * Checks what flipping the agreement switch does. With phone state granted it enables the setting,
 * registers and asks for contacts, and switching off undoes both. In a consent region with a
 * config override it opens the data guide without registering. Without phone state it asks for the
 * permission but leaves the setting off.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.hercules.prm.PermissionActivity;
import org.junit.Test;
import org.welberia.callshow.data.CallShowDataGuideActivity;
import org.welberia.callshow.module.CallShowSettings;

public class SettingsToggleTest extends CallShowTestBase {

    @Test
    public void switchingOnRegistersAndAsksForContactsAndSwitchingOffUndoesIt() {
        grant(READ_PHONE_STATE);
        CallShow.onAgreementChanged(app, true);

        assertTrue(CallShowSettings.isEnabled(app));
        assertTrue(CallShowManager.getInstance(app).isRegistered());
        // Only READ_PHONE_STATE is granted, so needsPermissions reports true and the request that
        // follows asks for READ_CONTACTS alone.
        assertTrue(CallShow.needsPermissions(app));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{READ_CONTACTS}, ask.getStringArrayExtra("permissions"));

        CallShow.onAgreementChanged(app, false);
        assertFalse(CallShowSettings.isEnabled(app));
        assertFalse(CallShowManager.getInstance(app).isRegistered());
    }

    @Test
    public void withConsentNeededAndNoPhoneStateDataSwitchingOnOpensTheDataGuide() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        // Together with the German SIM, this override makes switching on lead to the data guide
        // instead of registering.
        override("nPDxhL7", "0");
        grant(READ_PHONE_STATE);
        CallShow.onAgreementChanged(app, true);

        assertFalse(CallShowManager.getInstance(app).isRegistered());
        assertEquals(CallShowDataGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingOnWithoutPhoneStateAsksButDoesNotRegister() {
        // With nothing granted, the setting stays off and no receiver is registered, but a
        // permission request still goes out.
        CallShow.onAgreementChanged(app, true);

        assertFalse(CallShowSettings.isEnabled(app));
        assertFalse(CallShowManager.getInstance(app).isRegistered());
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
