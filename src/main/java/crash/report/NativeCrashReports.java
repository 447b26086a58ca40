/*
 * Lists the native crash files, sorts them with CrashFileComparator, and walks them in step with a
 * ReportIterator built over the same sorted list. Each non-null result is kept as a report whose
 * directory takes the file's base name. reports.remove() follows every file, whether or not it
 * produced a report.
 */
package crash.report;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Turns the native crash files ("name_seconds.ext") into kept reports, oldest first.
 */
public final class NativeCrashReports {

	/** The time in a base name "name_seconds", in ms; 0 when it has none. */
	public static long parseTimestamp(String baseName) {
		try {
			// For example, "crash_12" gives 12000; "crash" has no '_', so the whole name is
			// parsed, fails, and gives 0.
			return Long.parseLong(baseName.substring(baseName.lastIndexOf('_') + 1)) * 1000L;
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static void scan(Context context) {
		File[] found = CrashStorage.nativeDir(context).listFiles();
		if (found == null) {
			return;
		}
		List<File> files = new ArrayList<>(Arrays.asList(found));
		Collections.sort(files, new CrashFileComparator());
		String name = CrashStorage.getName(context);
		ReportIterator reports = new ReportIterator(files, context, ReportStore.crashInfo(context, null));
		for (File file : files) {
			String reportKey = ReportCache.fileKey(file);
			// One next call per file, so the iterator advances in the same sorted order as the
			// loop.
			byte[] bytes = reports.next();
			if (bytes != null) {
				File dir = new File(CrashStorage.reportsDir(context), crash.util.CrashUtils.baseName(file.getName()));
				CrashReport.keep(context, name, dir, null, reportKey, bytes);
			}
			reports.remove();
		}
	}
}
