/*
 * register parks each callback in a static map under an increasing id, and that id travels in the
 * launching Intent with the permission list. onCreate asks Android once.
 * onRequestPermissionsResult takes the callback out by its id, sorts each permission into granted,
 * denied or never-ask-again, calls the callback once per non-empty group, and finishes.
 */
package org.hercules.prm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transparent Activity that asks Android for permissions and hands the answer to the waiting
 * PermissionCallback.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ID = "request_id";
    /**
     * Static so that a callback outlives the caller until its Activity answers; each entry is
     * removed when the answer comes.
     */
    private static final Map<Integer, PermissionCallback> CALLBACKS = new HashMap<>();
    private static int nextId;

    /**
     * Pre-increment makes the first id 1, so the default 0 of a missing extra matches no entry.
     */
    static synchronized int register(PermissionCallback callback) {
        CALLBACKS.put(++nextId, callback);
        return nextId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Below API 23 permissions are granted at install, and without a list there is nothing to
        // ask, so the Activity just closes.
        if (permissions == null || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        // A restored instance skips the request, so a configuration change does not show the
        // dialog twice.
        if (savedInstanceState == null) {
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        // Locks the class because register is static synchronized and uses the same monitor.
        synchronized (PermissionActivity.class) {
            callback = CALLBACKS.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        }
        if (callback != null) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> never = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A missing result counts as not granted, as when the dialog was cancelled and
                // grantResults is empty.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                    denied.add(permissions[i]);
                } else {
                    never.add(permissions[i]);
                }
            }
            // Groups are reported in this fixed order, and an empty group triggers no call.
            if (!granted.isEmpty()) {
                callback.onGranted(granted.toArray(new String[0]));
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied.toArray(new String[0]));
            }
            if (!never.isEmpty()) {
                callback.onNeverAskAgain(never.toArray(new String[0]));
            }
        }
        finish();
    }
}
