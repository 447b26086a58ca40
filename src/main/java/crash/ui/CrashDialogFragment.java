/*
 * One DialogFragment class draws each step of the crash flow. show packs mode, info and report
 * into its arguments, and onCreateDialog reads them back and picks the title, message and buttons
 * for that mode. Buttons are wired to listener objects given this fragment, and the static helpers
 * here exit, send, or switch to the uploading dialog. The dialog can't be cancelled, so the user
 * must pick a button.
 */
package crash.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import crash.report.CrashReport;

import org.welberia.callshow.R;

/**
 * The crash dialog, in one of its modes: the report with upload, send and exit; uploading; and
 * the upload's success or failure.
 */
public class CrashDialogFragment extends DialogFragment {
	static final int MODE_CRASH = 1;
	static final int MODE_UPLOADING = 2;
	static final int MODE_UPLOADED = 3;
	static final int MODE_FAILED = 4;

	private CrashInfo info;
	private CrashReport report;

	static void show(Activity activity, int mode, CrashInfo info) {
		// Used for modes without a report, such as uploading; the report argument is then null.
		show(activity, mode, info, null);
	}

	static void show(Activity activity, int mode, CrashInfo info, CrashReport report) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		args.putSerializable("info", info);
		args.putSerializable("report", report);
		CrashDialogFragment fragment = new CrashDialogFragment();
		fragment.setArguments(args);
		// The tag carries the mode; for example, "uploadDialog_2" is the uploading dialog.
		fragment.show(activity.getFragmentManager(), "uploadDialog_" + mode);
	}

	static CrashInfo getCrashInfo(CrashDialogFragment fragment) {
		return fragment.info;
	}

	/** Exits off the main thread, as ExitRunnable waits before it ends the process. */
	static void exitApp(CrashDialogFragment fragment) {
		// In modes shown without a report, ExitRunnable gets null.
		new Thread(new ExitRunnable(fragment.report, fragment.getActivity().getApplicationContext())).start();
	}

	static void sendReport(Activity activity, String payload) {
		// A plain-text share; the chooser is titled with the crash_send string.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, payload);
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.crash_send)));
	}

	static void prepareUpload(Activity activity, CrashInfo info) {
		show(activity, MODE_UPLOADING, info);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read from arguments, which survive fragment recreation, rather than kept in fields
		// across it.
		info = (CrashInfo) getArguments().getSerializable("info");
		report = (CrashReport) getArguments().getSerializable("report");
		Activity activity = getActivity();
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (getArguments().getInt("mode")) {
			case MODE_UPLOADING:
				// No buttons and not cancelable, so this dialog stays until another step dismisses
				// or replaces it.
				return builder.setMessage(R.string.crash_uploading).create();
			case MODE_UPLOADED:
				// After an upload, the message is the report's label.
				builder.setTitle(R.string.crash_uploaded).setMessage(info.label)
						.setPositiveButton(R.string.crash_restart, new RestartAppListener(this, activity))
						.setNeutralButton(R.string.crash_label, new OpenLabelListener(this))
						.setNegativeButton(R.string.crash_close, new CloseListener(this));
				break;
			case MODE_FAILED:
				builder.setTitle(R.string.crash_upload_failed).setMessage(info.payload)
						.setPositiveButton(R.string.crash_upload, new UploadClickListener(this, activity))
						.setNeutralButton(R.string.crash_send, new SendAndFinishListener(this, activity))
						.setNegativeButton(R.string.crash_close, new CloseListener(this));
				break;
			// MODE_CRASH and any unknown mode land here: the report text with upload, send and
			// exit buttons.
			default:
				builder.setTitle(R.string.crash_title).setMessage(info.payload)
						.setPositiveButton(R.string.crash_upload, new UploadClickListener(this, activity))
						.setNeutralButton(R.string.crash_send, new SendAndFinishListener(this, activity))
						.setNegativeButton(R.string.crash_exit, new DismissListener(this));
		}
		return builder.create();
	}
}
