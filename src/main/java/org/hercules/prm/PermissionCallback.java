package org.hercules.prm;

/**
 * The user's answer to a permission request; each method gets the permissions it concerns.
 */
public class PermissionCallback {

    public void onGranted(String[] permissions) {
    }

    public void onDenied(String[] permissions) {
    }

    /** Denied with "don't ask again": Android shows no dialog for them any more. */
    public void onNeverAskAgain(String[] permissions) {
    }
}
