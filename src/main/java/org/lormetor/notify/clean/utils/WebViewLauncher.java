/*
 * Passes url to SafeWebViewActivity.start and returns true in every case.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;

public class WebViewLauncher {
       public static boolean openUrl(Context context, String url, String appTitle) {
        SafeWebViewActivity.start(context, url);
        return true;
    }
}
