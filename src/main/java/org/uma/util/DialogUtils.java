/*
 * Clears a dialog's dismiss, show, key and cancel listeners, first dismissing it through
 * SafeDialog if it is still showing.
 */
package org.uma.util;

import android.app.Dialog;
import android.support.annotation.Nullable;

import org.uma.graphics.SafeDialog;

public class DialogUtils {
    public DialogUtils() {
    }

    public static final void releaseDialog(@Nullable Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing())
                SafeDialog.dismissSafely(dialog);
            // Listeners are cleared whether or not the dialog was showing; a null dialog does
            // nothing.
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
            dialog.setOnKeyListener(null);
            dialog.setOnCancelListener(null);
        }
    }
}
