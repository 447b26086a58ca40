/*
 * get returns a new manager on the application context each time. permissions starts a Request,
 * and callback swaps in a handler. request either answers at once or launches PermissionActivity
 * with only the missing permissions and the id of the registered callback. That Activity later
 * reports through the same callback.
 */
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks, and runtime requests from any context: PermissionActivity asks Android and
 * the answer goes to the request's callback.
 */
public class PermissionManager {
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionManager get(Context context) {
        return new PermissionManager(context);
    }

    public boolean isGranted(String permission) {
        return PermissionHelper.getInstance(context).hasPermission(permission);
    }

    /** Opens the app's page in the system settings, for a result when started from an Activity. */
    public void openPermissionSettings(Context from, int requestCode) {
        // Targets this app's details page by its package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", from.getPackageName(), null));
        // Only an Activity can receive a result under requestCode. Any other context needs a new
        // task and gets no result.
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public Request permissions(String[] permissions) {
        return new Request(permissions);
    }

    public class Request {
        final String[] permissions;
        /**
         * The default callback does nothing, so a request without callback still runs.
         */
        PermissionCallback callback = new PermissionCallback();

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public Request callback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Answers at once when all are granted, else asks Android through PermissionActivity. */
        public void request() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                // Passes the whole original array; an empty array reports right away.
                callback.onGranted(permissions);
                return;
            }
            Intent intent = new Intent(context, PermissionActivity.class);
            // The new-task flag is needed because the application context starts the Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
            // Registered before the start so the Activity finds the callback by id. Asking for
            // camera and location when only camera is granted sends just location, and onGranted
            // later gets only location.
            intent.putExtra(PermissionActivity.EXTRA_ID, PermissionActivity.register(callback));
            context.startActivity(intent);
        }
    }
}
