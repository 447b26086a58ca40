package org.welberia.callshow.listener;

import org.welberia.callshow.stats.ShowCountCallback;

/**
 * Handed in by the app through CallShow.setCallback; it keeps the show count.
 */
public interface CallShowCallback extends ShowCountCallback {
}
