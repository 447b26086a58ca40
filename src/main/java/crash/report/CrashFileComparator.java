/*
 * Orders crash files by the number NativeCrashReports.parseTimestamp reads from each file name's
 * base name, smallest first, so sorting a list with it puts the lowest timestamp at the front.
 */
package crash.report;

import java.io.File;
import java.util.Comparator;

final class CrashFileComparator implements Comparator<File>
{
	@Override
	public int compare(File o1, File o2) {
		return compareByTimestamp(o1, o2);
	}

	public int compareByTimestamp(File file1, File file2) {
		long file1Timestamp = NativeCrashReports.parseTimestamp(crash.util.CrashUtils.baseName(file1.getName()));
		long file2Timestamp = NativeCrashReports.parseTimestamp(crash.util.CrashUtils.baseName(file2.getName()));
		return Long.compare(file1Timestamp, file2Timestamp);
	}
}
