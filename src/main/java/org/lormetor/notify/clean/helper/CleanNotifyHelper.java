/*
 * Adds count to the total held by NotifyCleanController's clean callback, if one is registered.
 */
package org.lormetor.notify.clean.helper;

import android.content.Context;

import org.lormetor.notify.clean.NotifyCleanController;

public class CleanNotifyHelper {
    public static void updateCount(Context context, int count) {
        CleanAdCallback cleanCallback = NotifyCleanController.getCleanCallback();
        if (cleanCallback != null) {
            // A negative count lowers the stored total.
            cleanCallback.setCount(context, count + cleanCallback.getCount());
        }
    }
}
