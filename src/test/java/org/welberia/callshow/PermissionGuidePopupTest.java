/*
 * Launches the popup activity through the launcher intent, checks that its dialog shows the app
 * name, and presses its buttons. Outside a consent region, with phone state granted, the guide
 * button registers call show and closes both dialog and activity. In a consent region the same
 * button opens the data guide instead, and close finishes the popup without registering.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.welberia.callshow.data.CallShowDataGuideActivity;
import org.welberia.callshow.data.CallShowPermissionGuideActivity;

public class PermissionGuidePopupTest extends CallShowTestBase {

    private CallShowPermissionGuideActivity popup;

    /** Opens the popup as the app's icon does. */
    private Dialog open() {
        // The launcher intent must resolve to the popup activity, so this also checks the
        // manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CallShowPermissionGuideActivity.class.getName(), launch.getComponent().getClassName());
        popup = Robolectric.buildActivity(CallShowPermissionGuideActivity.class, launch).setup().get();
        // The dialog is taken from Robolectric's latest-dialog record, so the activity must have
        // shown it during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Call Show", ((TextView) dialog.findViewById(R.id.call_show_app_name)).getText().toString());
        return dialog;
    }

    @Test
    public void outsideAConsentRegionTheFirstTapTurnsCallShowOn() {
        grant(READ_PHONE_STATE);
        Dialog dialog = open();

        // No SIM country is set in this test, so no consent step stands between the tap and
        // registration.
        dialog.findViewById(R.id.call_show_guide_button).performClick();

        assertTrue(CallShowManager.getInstance(app).isRegistered());
        assertFalse(dialog.isShowing());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void guideButtonOpensTheDataGuideWithoutConsent() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        open().findViewById(R.id.call_show_guide_button).performClick();

        assertEquals(CallShowDataGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeOnlyCloses() {
        open().findViewById(R.id.call_show_close_guide).performClick();

        assertTrue(popup.isFinishing());
        assertFalse(CallShowManager.getInstance(app).isRegistered());
    }
}
