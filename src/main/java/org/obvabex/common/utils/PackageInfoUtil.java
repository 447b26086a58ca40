package org.obvabex.common.utils;

import android.content.Context;

public class PackageInfoUtil {

    /** The app's own version code, or 0 when it can't be read. */
    public static int getSelfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
