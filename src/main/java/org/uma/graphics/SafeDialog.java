/*
 * Dismisses a dialog without letting any Throwable reach the caller. Dialogs with no window, and
 * attached dialogs whose activity is finishing, are left alone. A dismissed dialog is then handed
 * to DialogUtils to clear its listeners.
 */
package org.uma.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import org.uma.util.DialogUtils;

public class SafeDialog {
    public SafeDialog() {
    }

    public static void dismissSafely(@Nullable Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            // Only dialogs of type TYPE_APPLICATION_ATTACHED_DIALOG get the finishing-activity
            // check; other window types go straight to dismissal.
            boolean isAttachedDialog = window.getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            if (isAttachedDialog) {
                // An attached dialog of a finishing activity is left alone
                Context context = dialog.getContext();
                // Unwraps exactly one ContextWrapper layer before the Activity test.
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
            }
            // A dialog that is not showing is neither dismissed nor released, so its listeners
            // stay set.
            if (dialog.isShowing()) {
                dialog.dismiss();
                // releaseDialog calls back into dismissSafely only if the dialog still reports
                // showing.
                DialogUtils.releaseDialog(dialog);
            }
        } catch (Throwable e) {
        }
    }
}
