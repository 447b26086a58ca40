/*
 * Receives an int code together with a Bundle of data.
 */
package org.ralmeno.hotwordrank.callback;

import android.os.Bundle;

public interface BundleCallback {
    void onBundleReceived(int code, Bundle bundle);
}
