/*
 * Tests the after-call card using CallShowTestBase helpers such as grant, ring, phoneState,
 * overlays, text, override and contacts. answeredCall grants permissions, enables the feature
 * through applyPolicy, rings, goes off-hook for 1.1 s, hangs up and returns the first overlay
 * view. The tests check the card's text, the dial and message buttons, ads loaded during the call,
 * and each way the card closes. The last test checks recovery after the window manager refuses the
 * overlay, using the RefusingWindowManager shadow.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class CallCardTest extends CallShowTestBase {

    private View answeredCall() throws Exception {
        grant(READ_PHONE_STATE, READ_CONTACTS);
        CallShow.applyPolicy(app, true);
        ring("13800138000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "13800138000");
        // The call is kept off-hook for just over a second of real time, so the card shows a
        // duration of "1s".
        Thread.sleep(1100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "13800138000");
        return overlays().get(0);
    }

    @Test
    public void cardShowsTheCallAndItsButtonsActOnTheNumber() throws Exception {
        View card = answeredCall();
        // No contact matches the number, so the name shows "Unknown" and the number appears in the
        // full_screen_last_call_time view.
        assertEquals("Unknown", text(card, R.id.fullscreen_contact_name));
        assertEquals("13800138000", text(card, R.id.full_screen_last_call_time));
        assertEquals("1s", text(card, R.id.full_screen_ring_time));

        card.findViewById(R.id.full_screen_call_dialog).performClick();
        // The dial button starts ACTION_DIAL with a tel: URI for the number and also closes the
        // card.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        assertTrue(overlays().isEmpty());

        // The first card has closed, so a second call produces a new card on which the message
        // button is tapped.
        card = answeredCall();
        card.findViewById(R.id.full_screen_message).performClick();
        assertEquals("smsto:13800138000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void cardShowsTheAdLoadedDuringTheCall() throws Exception {
        override("xa2ZSX0", "bat:p1:1");
        View card = answeredCall();
        // Half a second of looper time lets the ad set up by the override load and show on the
        // card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("Ad p1", text(card, R.id.call_show_ad_title));
        assertEquals("Install", text(card, R.id.call_show_ad_cta));
        assertEquals(View.VISIBLE, card.findViewById(R.id.full_screen_ads_root_layout).getVisibility());
    }

    @Test
    public void aCallWithoutANumberDialsNoneAndTheNextCardShowsTheNumberRowsAgain() throws Exception {
        grant(READ_PHONE_STATE, READ_CONTACTS);
        CallShow.applyPolicy(app, true);
        // With no number, the dial button sends a bare "tel:".
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        overlays().get(0).findViewById(R.id.full_screen_call_dialog).performClick();
        assertEquals("tel:", shadowOf(app).getNextStartedActivity().getDataString());

        // The contact is added only for the next call; its card is expected to show the contact
        // name and to make the number rows visible again.
        contacts("Office", "+8613800138000", "9");
        View card = answeredCall();
        assertEquals(View.VISIBLE, card.findViewById(R.id.full_screen_last_call_time).getVisibility());
        assertEquals("Office", text(card, R.id.fullscreen_ring_number));
        assertEquals(View.VISIBLE, card.findViewById(R.id.fullscreen_ring_number).getVisibility());
    }

    @Test
    public void closingTheCardOpensTheInterstitialLoadedDuringTheCall() throws Exception {
        override("PGzkljh", "1");
        override("WG5f4I8", "bat:i1:1");
        answeredCall();
        // Ten seconds of looper time passes the card's close delay, and closing the card starts
        // the interstitial activity that is built here from that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent page = shadowOf(app).getNextStartedActivity();
        Activity ad = Robolectric.buildActivity(NativeAdActivity.class, page).setup().get();
        assertEquals("Ad i1", ((TextView) ad.findViewById(org.galvalor.stark.interstitial.comb.R.id.textview_title)).getText().toString());
    }

    @Test
    public void cardClosesAfterItsDelay() throws Exception {
        answeredCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cardClosesOnItsBackButton() throws Exception {
        ViewGroup title = answeredCall().findViewById(R.id.fullscreen_title);
        // The title's first child acts as the back button.
        title.getChildAt(0).performClick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cardClosesOnHome() throws Exception {
        answeredCall();
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" closes the card.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cardClosesOnScreenOff() throws Exception {
        answeredCall();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    /** The system refuses overlay windows, as it does without the overlay permission. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        /**
         * Static so the test can switch refusal on and off between calls; every instance of the
         * shadow reads the same flag.
         */
        static boolean refuse;

        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Throws the BadTokenException the platform raises when a window is refused.
            if (refuse) {
                throw new WindowManager.BadTokenException("permission denied for window type");
            }
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void aCardTheSystemRefusedClosesQuietlyAndTheNextCallShowsItsCard() throws Exception {
        RefusingWindowManager.refuse = true;
        grant(READ_PHONE_STATE, READ_CONTACTS);
        CallShow.applyPolicy(app, true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The refused card leaves no overlay and throws nothing out of the phone-state handling.
        assertTrue(overlays().isEmpty());
        // Runs any delayed work left by the refused card before the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // Allowing windows again, the next answered call shows its card with the number.
        RefusingWindowManager.refuse = false;
        assertEquals("13800138000", text(answeredCall(), R.id.full_screen_last_call_time));
    }
}
