/*
 * Dialog button handler that starts the activity class returned by
 * UploadConfig.getLabelActivityClass, passing the crash info's label in the "label" extra; the
 * dialog is not dismissed here.
 */
package crash.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;

import org.anaycitcs.crash.upload.UploadConfig;

class OpenLabelListener implements DialogInterface.OnClickListener {
	final CrashDialogFragment fragment;

	OpenLabelListener(CrashDialogFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	@SuppressLint({"NewApi"})
	public void onClick(DialogInterface dialog, int which)
	{
		Intent i = new Intent(this.fragment.getActivity(), UploadConfig.getLabelActivityClass());
		i.putExtra("label", CrashDialogFragment.getCrashInfo(this.fragment).label);
		this.fragment.startActivity(i);
	}
}
