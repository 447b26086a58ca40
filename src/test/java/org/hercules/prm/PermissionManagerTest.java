/*
 * Robolectric tests of the permission request flow for READ_CONTACTS. When the permission is
 * missing, request() starts PermissionActivity; the test hands that activity a result the way the
 * system dialog would, and the activity sends it on to the callback. When the permission is
 * already granted, the callback answers at once and no activity starts. Answers keeps the last
 * array each callback received, so the tests can tell which branch ran.
 */
package org.hercules.prm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    /**
     * Each field stays null until its callback runs, so a null field shows that branch was not
     * taken.
     */
    private static class Answers extends PermissionCallback {
        String[] granted;
        String[] denied;
        String[] never;

        @Override
        public void onGranted(String[] permissions) {
            granted = permissions;
        }

        @Override
        public void onDenied(String[] permissions) {
            denied = permissions;
        }

        @Override
        public void onNeverAskAgain(String[] permissions) {
            never = permissions;
        }
    }

    /** Requests, then answers Android's dialog in the started PermissionActivity. */
    private Answers requestAndAnswer(int result) {
        Answers answers = new Answers();
        // The permission is not granted here, so request() is expected to start PermissionActivity
        // instead of answering right away.
        PermissionManager.get(app).permissions(CONTACTS).callback(answers).request();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).create().get();
        // The result handler is called directly with one result per requested permission, in place
        // of the system dialog; after it runs, the activity must be finishing.
        activity.onRequestPermissionsResult(1, CONTACTS, new int[]{result});
        assertTrue(activity.isFinishing());
        return answers;
    }

    @Test
    public void aGrantInTheDialogReachesTheCallback() {
        Answers answers = requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(CONTACTS, answers.granted);
        assertNull(answers.denied);
    }

    @Test
    public void aDenialWithoutRationaleIsNeverAskAgain() {
        // A denial for which no rationale would be shown is reported through onNeverAskAgain, not
        // onDenied.
        Answers answers = requestAndAnswer(PackageManager.PERMISSION_DENIED);
        assertArrayEquals(CONTACTS, answers.never);
        assertNull(answers.granted);
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        // With the shadow granting the permission beforehand, request() calls onGranted
        // synchronously and starts no activity.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionHelper.getInstance(app).hasPermissions(CONTACTS));
        Answers answers = new Answers();
        PermissionManager.get(app).permissions(CONTACTS).callback(answers).request();
        assertArrayEquals(CONTACTS, answers.granted);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
