/*
 * Installs itself as the default uncaught-exception handler, keeping the previous one, and queues
 * background work on a single-thread executor: a native crash scan when enabled, then removal of
 * old report and native files. On an uncaught exception it fills a CrashReport through four
 * collectors, sets its dedup keys, persists it, starts CrashActivity with the report and its text,
 * and kills the process. If any step throws, the previous handler gets the exception instead. The
 * static instance is read by CrashReport and the tasks, so start must come first.
 */
package crash.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crash.ui.CrashActivity;
import crash.ui.CrashInfo;

import org.zalronor.crash.CrashConfig;
import org.zalronor.crash.file.CrashFileFinder;
import org.zalronor.crash.file.CrashInfoCollector;
import org.zalronor.crash.file.ExceptionCollector;
import org.zalronor.crash.file.ExtraInfoCollector;

/**
 * The crash part's start: catches uncaught exceptions into kept reports shown by CrashActivity,
 * and on one worker turns pending native crash files into reports, then removes old files.
 */
public class ReportStore implements Thread.UncaughtExceptionHandler {
	/**
	 * Null until start runs; each start call sets it again.
	 */
	static ReportStore instance;
	/**
	 * Copied from the config at start; it gates both the native scan and native cleanup.
	 */
	static boolean nativeEnabled;

	private final Context context;
	final CrashConfig config;
	private final Thread.UncaughtExceptionHandler previous;

	private ReportStore(Context context, CrashConfig config) {
		this.context = context;
		this.config = config;
		// Read before start replaces the default handler, so failures can be handed on.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void start(Context context, CrashConfig config) {
		// The application context is kept, since the store lives as long as the process.
		instance = new ReportStore(context.getApplicationContext(), config);
		nativeEnabled = config.nativeEnabled;
		Thread.setDefaultUncaughtExceptionHandler(instance);
		// run only queues the tasks, so start doesn't wait for scanning or cleanup.
		new Startup(instance).run();
	}

	static Context getContext(ReportStore store) {
		return store.context;
	}

	static void process(ReportStore store) {
		if (nativeEnabled) {
			NativeCrashReports.scan(getContext(store));
		}
	}

	static CrashInfo crashInfo(Context context, String label) {
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		// Reads the channel from the static instance, so start must have run; version stays null
		// when the package isn't found.
		return new CrashInfo(context.getPackageName(), instance.config.channel, version, label);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// The label is "java_" plus seconds; for example, 1234567 ms gives "java_1234".
			CrashInfo info = crashInfo(context, "java_" + System.currentTimeMillis() / 1000);
			CrashReport report = new CrashReport(CrashStorage.getName(context), thread);
			new CrashInfoCollector(context, info).collect(report, thread, throwable);
			new ExceptionCollector().collect(report, thread, throwable);
			new CrashFileFinder(context).collect(report, thread, throwable);
			new ExtraInfoCollector().collect(report, thread, throwable);
			// Keys are set before persist, since keep uses them to spot a crash that was already
			// kept.
			report.stackKey = ReportCache.stackKey(throwable);
			report.reportKey = ReportCache.bytesKey(Log.getStackTraceString(throwable).getBytes(StandardCharsets.UTF_8));
			report.persist();
			// Filled from the same fields that were written, so the dialog shows and uploads that
			// text.
			info.payload = new String(report.toBytes(context), StandardCharsets.UTF_8);
			context.startActivity(new Intent(context, CrashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra(CrashActivity.EXTRA_INFO, info).putExtra(CrashActivity.EXTRA_REPORT, report));
		} catch (Throwable failed) {
			// Any failure hands the exception to the prior handler, and the process is not killed
			// here.
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
			return;
		}
		// The dialog runs in its own process; this one ends.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Starts a store's background work. */
	static class Startup implements Runnable {
		final ReportStore store;

		Startup(ReportStore store) {
			this.store = store;
		}

		@Override
		public void run() {
			ExecutorService executor = Executors.newSingleThreadExecutor();
			// One thread runs these in order: the scan finishes before cleanup starts, and cleanup
			// shuts the executor down last.
			executor.execute(new ProcessTask(this));
			executor.execute(new CleanupTask(new Cleanup(this, executor)));
		}
	}

	/** What the cleanup works on. */
	static class Cleanup {
		final Startup owner;
		final ExecutorService executor;

		Cleanup(Startup owner, ExecutorService executor) {
			this.owner = owner;
			this.executor = executor;
		}
	}

	/**
	 * Keeps its parent but never uses it; run works on the shared ReportStore instance.
	 */
	static class ProcessTask implements Runnable {
		final Startup parent;

		ProcessTask(Startup parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			ReportStore.process(ReportStore.instance);
		}
	}

	static class CleanupTask implements Runnable {
		final Cleanup parent;

		CleanupTask(Cleanup parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			// Cleanup errors are swallowed so the executor shutdown below always runs.
			try {
				CrashStorage.cleanOld(ReportStore.getContext(this.parent.owner.store));
				// Native crash files are only cleaned when native reporting is enabled.
				if (ReportStore.nativeEnabled) {
					CrashStorage.cleanNative(ReportStore.getContext(this.parent.owner.store));
				}
			} catch (Throwable ignored) {
			}
			// shutdown lets the thread end once the queue is empty; nothing is submitted after
			// this.
			this.parent.executor.shutdown();
		}
	}
}
