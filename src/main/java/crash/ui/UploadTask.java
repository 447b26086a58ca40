/*
 * Sends a crash report with ReportSender on a background thread and, back on the UI thread,
 * dismisses any open upload dialog and shows the crash dialog in uploaded or failed mode. Success
 * also clears the saved upload state.
 */
package crash.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;

import crash.report.UploadState;

class UploadTask extends AsyncTask<Void, Void, Boolean>
{
	private Activity activity;
	private CrashInfo info;

	UploadTask(Activity activity, CrashInfo info)
	{

		this.activity = activity;
		this.info = info;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return new ReportSender(this.activity, this.info).send();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A null result makes booleanValue throw inside the try, which ends in the catch: the
		// activity is finished and the process killed.
		super.onPostExecute(result);

		try {
			// The success and the failure dialog both show the same crash info.
			int mode = result.booleanValue() ? CrashDialogFragment.MODE_UPLOADED : CrashDialogFragment.MODE_FAILED;

			if (result.booleanValue()) {
				UploadState.clear(this.activity);
			}

			// A finishing activity cannot host a new dialog, so the process is killed before any
			// dialog work.
			if (this.activity.isFinishing()) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}

			Fragment fragment = this.activity.getFragmentManager().findFragmentByTag("uploadDialog_2");

			if ((fragment != null) && (fragment instanceof CrashDialogFragment)) {
				((CrashDialogFragment) fragment).dismiss();
			}

			// Any exception while swapping dialogs also finishes the activity and kills the
			// process.
			CrashDialogFragment.show(this.activity, mode, this.info);
		} catch (Exception e) {
			this.activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
}
