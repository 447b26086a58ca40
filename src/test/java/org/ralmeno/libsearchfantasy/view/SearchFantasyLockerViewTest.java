/*
 * Tests the lock-screen consent panel SearchFantasyLockerView, with the SIM country set through
 * the TelephonyManager shadow. show() builds a fresh panel, records agree or disagree into
 * answers, makes it the activity content and idles the main looper. The agree test checks that
 * shouldShowLocker turns from false to true and that a new panel then lists no rows. The disagree
 * test checks that nothing is stored and that changing only the SIM country makes shouldShowLocker
 * true.
 */
package org.ralmeno.libsearchfantasy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.libsearchfantasy.R;
import org.ralmeno.libsearchfantasy.callback.LockerCallback;
import org.ralmeno.libsearchfantasy.locker.LockerSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFantasyLockerViewTest {
    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts with SIM country "de", where shouldShowLocker is false until the user
        // agrees.
        setSimCountry("de");
    }

    private void setSimCountry(String country) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    }

    /**
     * Builds a new view on each call, so a second show() sees whatever the first panel stored.
     */
    private SearchFantasyLockerView show() {
        SearchFantasyLockerView view = new SearchFantasyLockerView(activity);
        view.setFantasyCallback(new LockerCallback() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onDisagree() {
                answers.add("disagree");
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeStoresTheGrantAndListsNoModuleAgain() {
        assertFalse(LockerSettings.shouldShowLocker(activity));
        SearchFantasyLockerView view = show();

        assertEquals("Search on the lock screen", text(view, R.id.consent_title));
        RecyclerView rows = view.findViewById(R.id.consent_recycler);
        // Before agreement the consent list has a single row.
        assertEquals(1, rows.getChildCount());
        assertEquals("Suggests words you searched before", text(rows.getChildAt(0), R.id.search_locker_data_desc));

        view.findViewById(R.id.btn_agree).performClick();

        // Either button hides the panel and calls the matching callback exactly once.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[agree]", answers.toString());
        assertTrue(LockerSettings.shouldShowLocker(activity));
        // After agreement, a newly shown panel's list adapter holds zero items.
        assertEquals(0, ((RecyclerView) show().findViewById(R.id.consent_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void disagreeHidesThePanelAndStoresNothing() {
        SearchFantasyLockerView view = show();

        view.findViewById(R.id.btn_disagree).performClick();

        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[disagree]", answers.toString());
        assertFalse(LockerSettings.shouldShowLocker(activity));
        // With "us", shouldShowLocker is true without any stored agreement.
        setSimCountry("us");
        assertTrue(LockerSettings.shouldShowLocker(activity));
    }
}
