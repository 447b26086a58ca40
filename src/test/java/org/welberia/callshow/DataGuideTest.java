/*
 * Opens the data guide activity as a device with a SIM in a consent region and drives its consent
 * list: a module header row, data rows with checkboxes, a check-all box that follows the rows, and
 * agree and disagree buttons. Agreeing records consent through ConsentManager for the data keys
 * chosen and shows a toast naming the choice. Agreeing to all also starts PermissionActivity;
 * disagreeing finishes without recording consent.
 */
package org.welberia.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.fantasy.manager.ConsentManager;

import org.hercules.prm.PermissionActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.welberia.callshow.data.CallShowDataGuideActivity;
import org.welberia.callshow.data.CallShowHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class DataGuideTest extends CallShowTestBase {

    private CallShowDataGuideActivity guide;

    /**
     * A German SIM country puts the device in a consent region. showDataGuide must start the guide
     * activity, and that same intent is used to build it so its extras reach the activity.
     */
    @Before
    public void openGuideInAConsentRegion() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        CallShowHelper.showDataGuide(app, "data_center");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallShowDataGuideActivity.class.getName(), intent.getComponent().getClassName());
        guide = Robolectric.buildActivity(CallShowDataGuideActivity.class, intent).setup().get();
    }

    /**
     * Asks ConsentManager whether the given data keys are agreed under FM_265.
     */
    private boolean agreed(String... keys) {
        return ConsentManager.isDataAgreed(app, "FM_265", new ArrayList<>(Arrays.asList(keys)));
    }

    @Test
    public void listsTheModuleAndItsDataAndAgreeingToAllAppliesAndAsks() {
        RecyclerView list = guide.findViewById(R.id.consent_feature_content_list);
        // Three rows: index 0 is the module header, and 1 and 2 are data rows, with 2 being
        // Contacts.
        assertEquals(3, list.getChildCount());
        assertEquals("call_show", text(list.getChildAt(0), R.id.call_show_module_name));
        assertEquals("Contacts", text(list.getChildAt(2), R.id.call_show_data_name));
        assertEquals(0xFF212121, ((CheckBox) guide.findViewById(R.id.call_show_check_data_all)).getCurrentTextColor());

        guide.findViewById(R.id.call_show_check_data_all).performClick();
        // Idles the main looper so any work the check-all click queued has run before row 2's
        // checkbox is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.call_show_data_check)).isChecked());
        guide.findViewById(R.id.btn_agree).performClick();

        // With check-all ticked, both MD_20 and MD_48 are agreed; the next test shows MD_20 alone
        // when nothing is ticked.
        assertTrue(agreed("MD_20", "MD_48"));
        assertEquals("Call show is on", ShadowToast.getTextOfLatestToast());
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void agreeingWithoutCheckAllAgreesToPhoneStateOnly() {
        // With no box touched, agreeing records MD_20 only, and the toast names the partial
        // choice.
        guide.findViewById(R.id.btn_agree).performClick();

        assertTrue(agreed("MD_20"));
        assertFalse(agreed("MD_48"));
        assertEquals("Call show is on with the data you chose", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAllIsTickedOnlyWhileEveryRowIs() {
        RecyclerView list = guide.findViewById(R.id.consent_feature_content_list);
        CheckBox all = guide.findViewById(R.id.call_show_check_data_all);
        // Ticking rows 1 and 2 by hand ticks check-all, and unticking both clears it; agreeing
        // then leaves MD_48 unagreed.
        list.getChildAt(1).findViewById(R.id.call_show_data_check).performClick();
        list.getChildAt(2).findViewById(R.id.call_show_data_check).performClick();
        assertTrue(all.isChecked());

        list.getChildAt(1).findViewById(R.id.call_show_data_check).performClick();
        list.getChildAt(2).findViewById(R.id.call_show_data_check).performClick();
        assertFalse(all.isChecked());
        guide.findViewById(R.id.btn_agree).performClick();
        assertFalse(agreed("MD_48"));
    }

    @Test
    public void unTickingCheckAllLeavesARowCheckedBeforeUnagreed() {
        RecyclerView list = guide.findViewById(R.id.consent_feature_content_list);
        // Row 2 is ticked by hand, then check-all is turned on and off. Turning it off clears the
        // hand-ticked row too, so MD_48 stays unagreed.
        list.getChildAt(2).findViewById(R.id.call_show_data_check).performClick();
        guide.findViewById(R.id.call_show_check_data_all).performClick();
        guide.findViewById(R.id.call_show_check_data_all).performClick();
        guide.findViewById(R.id.btn_agree).performClick();

        assertFalse(agreed("MD_48"));
    }

    @Test
    public void aRowTickedThroughCheckAllIsAgreedWhenAnotherIsUnticked() {
        RecyclerView list = guide.findViewById(R.id.consent_feature_content_list);
        // Check-all ticks every row, and unticking row 1 clears check-all but must keep row 2
        // ticked, so MD_48 is still agreed.
        guide.findViewById(R.id.call_show_check_data_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.call_show_data_check).performClick();
        assertFalse(((CheckBox) guide.findViewById(R.id.call_show_check_data_all)).isChecked());
        guide.findViewById(R.id.btn_agree).performClick();

        assertTrue(agreed("MD_48"));
    }

    @Test
    public void disagreeingClosesWithoutConsent() {
        guide.findViewById(R.id.btn_disagree).performClick();

        assertTrue(guide.isFinishing());
        assertFalse(agreed("MD_20"));
    }
}
