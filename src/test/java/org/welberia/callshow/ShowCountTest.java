/*
 * Checks that a missed call whose card is shown raises the callback's show count by five. The
 * callback keeps the count in a field, so the test reads exactly what the code wrote back.
 */
package org.welberia.callshow;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.welberia.callshow.listener.CallShowCallback;

public class ShowCountTest extends CallShowTestBase {

    private int count = 1;

    @Test
    public void aShownMissedCallCardIsCounted() throws Exception {
        CallShow.setCallback(new CallShowCallback() {
            @Override
            public int getShowCount() {
                return count;
            }

            @Override
            public void setShowCount(Context context, int showCount) {
                count = showCount;
            }
        });
        grant(READ_PHONE_STATE);
        CallShow.applyPolicy(app, true);
        ring("10086");
        // The count is read after ringing, so only what the idle step adds is measured.
        int before = count;

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "10086");

        // one card shown, counted as 1, and a missed call, counted as 4
        assertEquals(before + 5, count);
    }
}
