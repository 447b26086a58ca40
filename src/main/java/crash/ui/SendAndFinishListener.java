/*
 * Dialog button handler that dismisses the crash dialog, passes the crash info's payload to
 * CrashDialogFragment.sendReport with the stored activity, then finishes the fragment's activity.
 */
package crash.ui;

import android.app.Activity;
import android.content.DialogInterface;

class SendAndFinishListener implements DialogInterface.OnClickListener {

	final CrashDialogFragment fragment;
	final Activity activity;

	SendAndFinishListener(CrashDialogFragment fragment, Activity activity) {

		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.fragment.dismiss();
		CrashDialogFragment.sendReport(this.activity, CrashDialogFragment.getCrashInfo(this.fragment).payload);
		this.fragment.getActivity().finish();
	}
}
