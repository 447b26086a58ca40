package org.hercules.prm;

import android.content.Context;

/**
 * Another name for PermissionHelper: Permissions.getInstance(context) gives the same checks.
 */
public class Permissions extends PermissionHelper {

    Permissions(Context context) {
        super(context);
    }
}
