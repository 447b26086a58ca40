/*
 * Starts an upload when the dialog button is pressed: the dialog is dismissed, the uploading flag
 * is set, CrashDialogFragment prepares the upload, and an UploadTask sends it in the background.
 */
package crash.ui;

import android.app.Activity;
import android.content.DialogInterface;

import crash.report.UploadState;

class UploadClickListener implements DialogInterface.OnClickListener
{
	final CrashDialogFragment fragment; 
	final Activity activity;

	UploadClickListener(CrashDialogFragment fragment, Activity activity) {

		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

		this.fragment.dismiss();

		// Set before the task starts; UploadTask clears the saved state only when sending
		// succeeds.
		UploadState.setUploading(this.fragment.getActivity(), true);

		CrashDialogFragment.prepareUpload(this.activity, CrashDialogFragment.getCrashInfo(this.fragment));

		new UploadTask(this.activity, CrashDialogFragment.getCrashInfo(this.fragment)).execute();
	}
}
