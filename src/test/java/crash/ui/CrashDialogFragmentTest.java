/*
 * Drives CrashActivity's dialog flow with a fixed CrashInfo. Mode 1 shows the report with Upload,
 * Send and Exit. Mode 3 follows an upload, where positive restarts the app, neutral opens
 * labelling and negative closes; mode 4 reports a failed upload. Dialogs are found by the fragment
 * tag uploadDialog_ plus the mode, and each click is followed by idling the main looper so that
 * posted work runs. Upload and exit continue on background threads, so those cases poll for the
 * next fragment or for the process kill. The upload address is read from the crash_upload
 * preferences, which point at a local CrashServer.
 */
package crash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.List;

import crash.report.CrashReport;

import org.anaycitcs.crash.server.CrashServer;
import org.anaycitcs.crash.upload.LabelActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.welberia.callshow.data.CallShowPermissionGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity host(CrashReport report) {
        // The fourth value, java_1700000000, is the label that Label and upload send.
        CrashInfo info = new CrashInfo("org.welberia.callshow", "default", "1.0", "java_1700000000");
        info.payload = "stack_trace: boom";
        // The report may be null; only the exit case passes one.
        Intent intent = new Intent(app, CrashActivity.class).putExtra(CrashActivity.EXTRA_INFO, info).putExtra(CrashActivity.EXTRA_REPORT, report);
        // setup takes the activity through create, start and resume, and the fragment lookup then
        // idles the looper so a pending fragment transaction is committed.
        return Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
    }

    private static DialogFragment fragment(Activity activity, int mode) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no dialog of that mode is present.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("uploadDialog_" + mode);
    }

    private static void click(Activity activity, int mode, int button) {
        ((AlertDialog) fragment(activity, mode).getDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted, such as finishing the activity or starting
        // another one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog that a background step shows. */
    private static DialogFragment awaitFragment(Activity activity, int mode) throws InterruptedException {
        // Each check idles the main looper, so results that a background thread posts back arrive
        // between waits, for at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && fragment(activity, mode) == null; i++) {
            Thread.sleep(50);
        }
        return fragment(activity, mode);
    }

    private static void awaitExit() throws InterruptedException {
        // Same five-second window, waiting for a kill that happens on another thread.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theCrashDialogShowsTheReportWithItsButtons() {
        AlertDialog dialog = (AlertDialog) fragment(host(null), 1).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("stack_trace: boom", shadowOf(dialog).getMessage().toString());
        assertEquals("Upload", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Send", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void sendSharesTheReportAndFinishes() {
        Activity activity = host(null);
        click(activity, 1, AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Send wraps an ACTION_SEND intent in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("stack_trace: boom", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitKeepsTheReportAndEndsTheProcessOffTheMainThread() throws Exception {
        CrashReport report = new CrashReport("exit", null);
        // report_name ties the kept report to the directory crash/reports/java_1700000000.
        report.put("report_name", "java_1700000000");
        Activity activity = host(report);
        click(activity, 1, AlertDialog.BUTTON_NEGATIVE);
        // Right after the click the process is still alive, because the kill runs off the main
        // thread.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        awaitExit();
        assertTrue(new File(app.getFilesDir(), "crash/reports/java_1700000000/report.txt").exists());
        // Before the process ends, exit writes the report to disk and records an uploading entry.
        assertTrue(app.getSharedPreferences("crash_upload_state", Context.MODE_PRIVATE).contains("uploading"));
    }

    @Test
    public void afterUploadLabelOpensTheLabelScreenAndCloseFinishes() {
        Activity activity = host(null);
        // Read back from the shown fragment so that mode 3 gets the same CrashInfo.
        CrashInfo info = CrashDialogFragment.getCrashInfo((CrashDialogFragment) fragment(activity, 1));
        CrashDialogFragment.show(activity, 3, info);
        click(activity, 3, AlertDialog.BUTTON_NEUTRAL);
        Intent label = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), label.getComponent().getClassName());
        // Label sends the CrashInfo's label as the label extra.
        assertEquals("java_1700000000", label.getStringExtra("label"));

        // Shown again because clicking an AlertDialog button dismisses it.
        CrashDialogFragment.show(activity, 3, info);
        click(activity, 3, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Close only finishes the activity; unlike Exit and Restart, it leaves the process
        // running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartStartsTheAppAgainAndExits() throws Exception {
        Activity activity = host(null);
        CrashDialogFragment.show(activity, 3, CrashDialogFragment.getCrashInfo((CrashDialogFragment) fragment(activity, 1)));
        click(activity, 3, AlertDialog.BUTTON_POSITIVE);
        // The relaunch is started from the application, where FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(CallShowPermissionGuideActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        awaitExit();
    }

    @Test
    public void uploadSendsTheReportToTheServerThenShowsSuccess() throws Exception {
        // Port 0 asks for any free port, so the address is taken from getUrl.
        CrashServer server = new CrashServer(0);
        try {
            // The upload address is read from this preference, so it must be written before the
            // activity uploads.
            app.getSharedPreferences("crash_upload", Context.MODE_PRIVATE).edit().putString("url", server.getUrl()).commit();
            Activity activity = host(null);
            click(activity, 1, AlertDialog.BUTTON_POSITIVE);
            DialogFragment success = awaitFragment(activity, 3);
            assertTrue(success.getDialog().isShowing());
            // No mode 2 dialog remains once success is shown.
            assertEquals(null, fragment(activity, 2));
            List<String> received = server.getReceived();
            assertEquals(1, received.size());
            assertTrue(received.get(0).contains("label=java_1700000000"));
            // The body holds the label field and ends with a newline followed by the payload.
            assertTrue(received.get(0).endsWith("\nstack_trace: boom"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedUploadShowsTheFailureDialog() throws Exception {
        CrashServer server = new CrashServer(0);
        // The address of a stopped server refuses connections, which leads to the failure dialog.
        String url = server.getUrl();
        server.stop();
        app.getSharedPreferences("crash_upload", Context.MODE_PRIVATE).edit().putString("url", url).commit();
        Activity activity = host(null);
        click(activity, 1, AlertDialog.BUTTON_POSITIVE);
        DialogFragment failure = awaitFragment(activity, 4);
        assertTrue(failure.getDialog().isShowing());
        assertEquals("Upload failed", shadowOf((AlertDialog) failure.getDialog()).getTitle().toString());
    }
}
