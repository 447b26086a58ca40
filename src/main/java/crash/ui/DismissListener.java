/*
 * Dialog button handler that dismisses the crash dialog and then passes the fragment to
 * CrashDialogFragment.exitApp to end the app.
 */
package crash.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final CrashDialogFragment fragment;

	DismissListener(CrashDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.dismiss();
		CrashDialogFragment.exitApp(this.fragment);
	}
}
