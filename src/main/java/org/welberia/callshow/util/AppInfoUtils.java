/*
 * Loads the app's own icon and label from its ApplicationInfo through the PackageManager, so both
 * follow the installed package's manifest.
 */
package org.welberia.callshow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
