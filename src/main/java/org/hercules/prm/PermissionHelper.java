/*
 * Wraps ContextCompat.checkSelfPermission on the application context, and getInstance builds a new
 * helper on each call.
 */
package org.hercules.prm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks through Android.
 */
public class PermissionHelper {
    private final Context context;

    PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionHelper getInstance(Context context) {
        return new PermissionHelper(context);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty list gives true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
