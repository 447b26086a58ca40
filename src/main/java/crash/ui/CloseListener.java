/*
 * Dialog button handler that dismisses the crash dialog and finishes its host activity, without
 * calling exitApp.
 */
package crash.ui;

import android.content.DialogInterface;

class CloseListener implements DialogInterface.OnClickListener
{
	final CrashDialogFragment fragment;

	CloseListener(CrashDialogFragment fragment)
	{

		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.dismiss();
		this.fragment.getActivity().finish();
	}
}
