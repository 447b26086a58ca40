/*
 * Screen-size and density helpers, with the app icon taken from AppInfoUtils.
 */
package org.welberia.callshow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DeviceUtils {

    public static Drawable getAppIcon(Context context) {
        return AppInfoUtils.getAppIcon(context);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
