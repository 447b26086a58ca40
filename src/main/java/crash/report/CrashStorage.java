package crash.report;

import android.content.Context;

import java.io.File;

/**
 * Where reports and native crash files lie, and the removal of old ones. Every name ends in
 * "_seconds", the time it was made.
 */
public final class CrashStorage {
	private static final long EXPIRY_MILLIS = 30L * 24 * 60 * 60 * 1000;

	public static String getName(Context context) {
		return context.getPackageName();
	}

	static File reportsDir(Context context) {
		return new File(context.getFilesDir(), "crash/reports");
	}

	/** Where the native crash handler leaves its files. */
	public static File nativeDir(Context context) {
		return new File(context.getFilesDir(), "crash/native");
	}

	static void cleanOld(Context context) {
		clean(reportsDir(context));
	}

	static void cleanNative(Context context) {
		clean(nativeDir(context));
	}

	private static void clean(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - EXPIRY_MILLIS;
		for (File file : files) {
			if (NativeCrashReports.parseTimestamp(crash.util.CrashUtils.baseName(file.getName())) < oldest) {
				delete(file);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
