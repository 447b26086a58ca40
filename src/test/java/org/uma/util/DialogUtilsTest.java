/*
 * Tests three helpers: DialogUtils.releaseDialog, SafeDialog.dismissSafely and FlagUtils.hasFlags,
 * each against a real Robolectric dialog or plain ints.
 */
package org.uma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.uma.graphics.SafeDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void releaseDismissesTheDialogAndDropsItsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // An array lets the lambda update the count.
        int[] dismissals = {0};
        dialog.setOnDismissListener(d -> dismissals[0]++);
        dialog.show();

        DialogUtils.releaseDialog(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissals[0]);

        // Showing and dismissing again leaves the count at 1, which shows that release detached
        // the dismiss listener as well as closing the dialog.
        dialog.show();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissals[0]);
    }

    @Test
    public void attachedDialogOfAFinishingActivityIsLeftAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // An attached-dialog window type on a finishing activity is the case in which
        // dismissSafely is expected to leave the dialog showing.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        dialog.show();
        activity.finish();

        SafeDialog.dismissSafely(dialog);

        assertTrue(dialog.isShowing());
    }

    @Test
    public void hasFlagsNeedsEveryBitOfTheMask() {
        // 0b1110 & 0b0110 gives 0b0110, so every mask bit is present and the result is true.
        // 0b1010 & 0b0110 gives 0b0010, a mask bit is missing, and the result is false.
        assertTrue(FlagUtils.hasFlags(0b1110, 0b0110));
        assertFalse(FlagUtils.hasFlags(0b1010, 0b0110));
    }
}
