package org.hercules.prm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks through Android.
 */
public class PermissionHelper {
    private static PermissionHelper instance;
    private final Context context;

    PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
