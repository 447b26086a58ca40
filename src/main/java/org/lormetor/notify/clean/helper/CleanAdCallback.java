package org.lormetor.notify.clean.helper;

import android.content.Context;

/**
 * Set by the host through NotifyCleanController.setCleanCallback; it keeps the event count.
 */
public interface CleanAdCallback {
    int getCount();

    void setCount(Context context, int count);
}
