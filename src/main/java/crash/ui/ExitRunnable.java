/*
 * Persists the crash report if one is given, scans for native crash reports and saves the upload
 * state, then waits briefly and kills its own process.
 */
package crash.ui;

import android.content.Context;

import crash.report.CrashReport;
import crash.report.NativeCrashReports;
import crash.report.UploadState;

class ExitRunnable
		implements Runnable
{
	final CrashReport report;
	final Context context;

	ExitRunnable(CrashReport report, Context context)
	{

		this.report = report;
		this.context = context;
	}

	@Override
	public void run() {
		if (this.report != null)
			this.report.persist();
		NativeCrashReports.scan(this.context);
		UploadState.save(this.context);
		try {
			// An interrupt only cuts this two second wait short; the kill below still happens.
			Thread.sleep(2000L);
		}
		catch (InterruptedException ignored)
		{
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
