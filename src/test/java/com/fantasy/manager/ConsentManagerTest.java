/*
 * Robolectric tests that drive ConsentManager, ModuleManager and FantasyManager through the real
 * app context, using the default locale to pick the consent region. The tests set
 * Locale.setDefault, and an @After method restores the saved locale. Grants are then checked
 * through isDataAgreed, isFeatureGranted and isModuleGranted.
 */
package com.fantasy.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fantasy.core.CoreState;
import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.DataItem;
import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.ModuleRequest;
import com.fantasy.manager.utils.ExposedDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test object is built, before a test changes the locale, so restoreLocale can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * A single data key; the first test grants it alone and checks that the two-key list it also
     * belongs to stays ungranted.
     */
    private final ArrayList<String> phone = new ArrayList<>(Collections.singletonList("MD_20"));

    /**
     * Records what the manager passes to each callback. showGuide is the answer onShowGuide gives
     * back, false unless a test sets it.
     */
    private static class Recorder extends ConsentCallback {
        ConsentRequest guide;
        ArrayList<DataItem> added;
        ArrayList<DataItem> removed;
        boolean showGuide;

        @Override
        protected boolean onShowGuide(ConsentRequest request) {
            guide = request;
            return showGuide;
        }

        @Override
        protected void onItemsRemoved(boolean isFallback, ArrayList<DataItem> items) {
            removed = items;
        }

        @Override
        protected void onItemsAdded(boolean isFallback, ArrayList<DataItem> items) {
            added = items;
        }
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * In the German locale the guide is asked for FM_265 with keys MD_20 and MD_48. Nothing is
     * agreed, and the core stays disabled until updateConsent grants MD_20 alone. After that,
     * MD_20 is agreed but the pair is not, the core is enabled, and the first exposed item reads
     * as checked.
     */
    @Test
    public void inTheGdprRegionTheGuideAsksAndTheAnswerIsKept() {
        Locale.setDefault(Locale.GERMANY);
        ExposedDataWrapper wrapper = ExposedDataUtils.getExposedData(context, "callshow", "call_show_feature");
        Recorder recorder = new Recorder();
        recorder.showGuide = true;
        ConsentManager.requestData(context, wrapper, recorder);
        assertEquals("FM_265", recorder.guide.getModuleId());
        assertEquals(Arrays.asList("MD_20", "MD_48"), recorder.guide.getDataKeys());
        assertFalse(ConsentManager.isDataAgreed(context, "FM_265", phone));
        assertFalse(CoreState.isEnabled(context));

        ConsentRequest answer = new ConsentRequest();
        answer.setModuleId("FM_265");
        answer.setDataKeys(phone);
        ConsentManager.updateConsent(context, Collections.singletonList(answer));
        assertTrue(ConsentManager.isDataAgreed(context, "FM_265", phone));
        assertFalse(ConsentManager.isDataAgreed(context, "FM_265", new ArrayList<>(Arrays.asList("MD_20", "MD_48"))));
        assertTrue(CoreState.isEnabled(context));
        assertTrue(ExposedDataUtils.getExposedData(context, "callshow", "call_show_feature").getModules().get(0).getDataList().get(0).checked);
    }

    /**
     * Here the Recorder's onShowGuide returns false, and the manager reports both of the feature's
     * items through onItemsRemoved. MD_20 is still not agreed afterwards.
     */
    @Test
    public void withoutAGuideTheItemsStayRemoved() {
        Locale.setDefault(Locale.FRANCE);
        Recorder recorder = new Recorder();
        ConsentManager.requestData(context, ExposedDataUtils.getExposedData(context, "callshow", "call_show_feature"), recorder);
        assertEquals(2, recorder.removed.size());
        assertFalse(ConsentManager.isDataAgreed(context, "FM_265", phone));
    }

    /**
     * For the US locale, neither onShowGuide nor onItemsAdded is called, yet MD_20 already counts
     * as agreed for FM_265.
     */
    @Test
    public void outsideTheRegionItemsAreAgreedWithoutAsking() {
        Locale.setDefault(Locale.US);
        Recorder recorder = new Recorder();
        ConsentManager.requestData(context, ExposedDataUtils.getExposedData(context, "callshow", "call_show_feature"), recorder);
        assertEquals(null, recorder.guide);
        assertEquals(null, recorder.added);
        assertTrue(ConsentManager.isDataAgreed(context, "FM_265", phone));
    }

    /**
     * The module request starts an activity; the test builds ConsentActivity from that intent,
     * finds its AlertDialog message, and presses the positive button.
     */
    @Test
    public void aModuleRequestAsksInTheConsentDialog() {
        Locale.setDefault(Locale.ITALY);
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("MD_14", "MD_44"));
        ModuleRequest request = new ModuleRequest();
        request.setIds(ids);
        request.setFeature("FM_15");
        ModuleManager.requestModules(context, new ArrayList<>(Collections.singletonList(request)));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ConsentActivity.class, started).create();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("Running apps"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click left on the main looper, so the grant is stored before it is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConsentManager.isDataAgreed(context, "FM_15", ids));
    }

    /**
     * A feature grant made under the pair "g_search_c" and "locker_search" also makes
     * isModuleGranted true for "locker_search" with "Search history". The "notify_clean" module
     * stays ungranted.
     */
    @Test
    public void aFeatureGrantCoversItsModulesByName() {
        Locale.setDefault(Locale.GERMANY);
        assertFalse(FantasyManager.isFeatureGranted(context, "g_search_c", "locker_search"));
        FantasyManager.grantFeature(context, "g_search_c", "locker_search");
        assertTrue(FantasyManager.isFeatureGranted(context, "g_search_c", "locker_search"));
        assertTrue(FantasyManager.isModuleGranted(context, "locker_search",
                new ArrayList<>(Collections.singletonList("Search history"))));
        assertFalse(FantasyManager.isModuleGranted(context, "notify_clean",
                new ArrayList<>(Collections.singletonList("Storage"))));
    }
}
