/*
 * Checks how permission requests go out and how answers come back. Asking for the call-show
 * permissions starts one PermissionActivity for each permission, and a granted phone-state answer
 * shows the call-show-on toast. After a denied contacts request, asking again opens the app's
 * system settings and, 500 ms later, the authority guide.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.hercules.prm.PermissionActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.welberia.callshow.data.AuthorityGuideActivity;
import org.welberia.callshow.data.CallShowHelper;

import java.time.Duration;

public class PermissionRequestTest extends CallShowTestBase {

    /**
     * Builds PermissionActivity from the latest started intent and grants the permissions it asked
     * for when the answer is a grant. It then feeds back request code 1 with a single result
     * value, so it fits a request for one permission.
     */
    private void answer(int result) {
        Intent ask = shadowOf(app).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        if (result == PackageManager.PERMISSION_GRANTED) {
            grant(asked);
        }
        activity.onRequestPermissionsResult(1, asked, new int[]{result});
    }

    @Test
    public void callShowAsksForContactsThenPhoneState() {
        // Two separate activities are started, each asking for one permission, rather than one
        // request for both.
        CallShowHelper.requestCallShowPermissions(app, "main_page");
        // the latest request comes first
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(app).getNextStartedActivity().getStringArrayExtra("permissions"));
        assertArrayEquals(new String[]{READ_CONTACTS}, shadowOf(app).getNextStartedActivity().getStringArrayExtra("permissions"));
    }

    @Test
    public void grantedPhoneStateSaysCallShowIsOn() {
        CallShowHelper.requestPhonePermission(app, "popup_dialog");
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("Call show is on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterNeverAskAgainTheSettingsAndTheAuthorityGuideOpen() {
        CallShowHelper.requestContactsPermission(app, "settings");
        // After this denial, the next contacts request no longer starts PermissionActivity.
        answer(PackageManager.PERMISSION_DENIED);

        CallShowHelper.requestContactsPermission(app, "settings");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The authority guide appears only after the main looper advances 500 ms, so it starts
        // after the settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(AuthorityGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
