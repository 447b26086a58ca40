/*
 * Dialog button handler that dismisses the crash dialog, tries to relaunch the app through its
 * package's launch intent in a new task, then ends the app through exitApp.
 */
package crash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class RestartAppListener implements DialogInterface.OnClickListener {
	final CrashDialogFragment fragment;
	final Activity activity;

	RestartAppListener(CrashDialogFragment fragment, Activity activity) {

		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.fragment.dismiss();
		// Any failure here, including a null launch intent when the package has no launcher entry,
		// is swallowed so exitApp below still runs.
		try {
			Context context = this.activity;
			Intent i = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		catch (Exception ignored) {
		}

		CrashDialogFragment.exitApp(this.fragment);
	}
}
