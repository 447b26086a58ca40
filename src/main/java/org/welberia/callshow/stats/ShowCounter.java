/*
 * Adds count to the show count kept by CallShow's callback, but only when a callback exists and
 * its current count is positive. For example, 3 plus 1 stores 4, while 0 stays 0.
 */
package org.welberia.callshow.stats;

import android.content.Context;

import org.welberia.callshow.CallShow;

public class ShowCounter {

    public static void increase(Context context, int count) {
        ShowCountCallback callback = CallShow.getCallback();
        if (callback != null) {
            int showCount = callback.getShowCount();
            if (showCount > 0){
                callback.setShowCount(context, showCount + count);
            }
        }
    }
}
