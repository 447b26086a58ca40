/*
 * Shows the crash dialog in crash mode, with the info and report taken from the starting intent's
 * Serializable extras.
 */
package crash.ui;

import android.app.Activity;
import android.os.Bundle;

import crash.report.CrashReport;

/**
 * Hosts the crash dialog for the report it is started with.
 */
public class CrashActivity extends Activity {
	public static final String EXTRA_INFO = "crash_info";
	public static final String EXTRA_REPORT = "crash_report";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the dialog itself, so showing it again
		// would add a second one.
		if (savedInstanceState == null) {
			CrashDialogFragment.show(this, CrashDialogFragment.MODE_CRASH, (CrashInfo) getIntent().getSerializableExtra(EXTRA_INFO),
					(CrashReport) getIntent().getSerializableExtra(EXTRA_REPORT));
		}
	}
}
