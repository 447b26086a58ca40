/*
 * Reads a show count, and stores a new one given a Context.
 */
package org.welberia.callshow.stats;

import android.content.Context;

public interface ShowCountCallback {

    int getShowCount();

    void setShowCount(Context context, int count);
}
