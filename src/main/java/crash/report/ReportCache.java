/*
 * Remembers, per instance, which stored report path already belongs to a given stack signature or
 * report hash, so a repeated crash can be matched to an earlier report. The key helpers hash a
 * throwable's frames, raw bytes or a file; store writes the path under the keys chosen by the
 * ReportType scope, and lookup reads the same keys back from the same preferences file. Entries
 * older than expiryMillis, judged by the seconds suffix of the stored path, are removed when
 * looked up. The whole cache is wiped when the app version code or the cache format marker
 * changes.
 */
package crash.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.io.File;

import org.zalronor.crash.ReportType;

@VisibleForTesting
class ReportCache
{
	// 30 days
	private static long expiryMillis = 2592000000L;

	/**
	 * Builds the signature from frames 0, 2 and 3 only, skipping frame 1; a stack of two frames
	 * uses frame 0 alone. Returns null for a null throwable or an empty stack, which store then
	 * ignores.
	 */
	@VisibleForTesting
	static String stackKey(@Nullable Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		if (stackTraceElements.length == 0) {
			return null;
		}

		StringBuilder stackTrace = new StringBuilder(formatElement(stackTraceElements[0]));
		if (stackTraceElements.length >= 3) {
			stackTrace.append(formatElement(stackTraceElements[2]));
		}
		if (stackTraceElements.length >= 4) {
			stackTrace.append(formatElement(stackTraceElements[3]));
		}
		return crash.util.CrashUtils.hashString(stackTrace.toString());
	}

	/**
	 * Formats a frame like a stack trace line without the line number, e.g. "a.B.run(B.java)", so
	 * the same method on another line still gives the same key.
	 */
	private static String formatElement(StackTraceElement stackTraceElement)
	{
		return stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + (
			stackTraceElement.isNativeMethod() ? "(Native Method)" : 
			stackTraceElement.getFileName() != null ? "(" + stackTraceElement.getFileName() + ")" : 
			"(Unknown Source)");
	}

	@VisibleForTesting
	static String bytesKey(byte[] bytes)
	{
		return crash.util.CrashUtils.hashBytes(bytes);
	}

	@VisibleForTesting
	static String fileKey(File file)
	{
		return crash.util.CrashUtils.hashFile(file);
	}

	/**
	 * The scope picks which keys to try, in order; ANY tries the stack key before the report key
	 * and returns the first live match. A null scope, or no stored path under any key, gives null.
	 */
	@SuppressLint({"ApplySharedPref"})
	static String lookup(@NonNull Context context, @NonNull String instanceName, @Nullable String stackKey, @Nullable String reportKey, @Nullable ReportType scope)
	{
		if (scope == null) {
			return null;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName(instanceName), Context.MODE_PRIVATE);

		// Paths whose timestamp is not newer than now minus the expiry window count as expired.
		long expiredTime = System.currentTimeMillis() - expiryMillis;
		String[] keys;
		switch (scope)
		{
		case STACK:
			keys = new String[] { stackKey, null };
			break;
		case REPORT:
			keys = new String[] { null, reportKey };
			break;
		case BOTH:
			keys = new String[] { stackKey + reportKey, null };
			break;
		case ANY:
			keys = new String[] { stackKey, reportKey };
			break;
		default:
			keys = new String[] { null, null };
		}

		for (String key : keys) {
			if (key != null) {
				String path = sharedPreferences.getString(key, null);
				if (path != null)
				{
					if (timestampOf(path) > expiredTime) {
						return path;
					}

					// An expired entry is removed at once and the next key, if any, is still
					// tried.
					sharedPreferences.edit().remove(key).commit();
				}
			}
		}
		return null;
	}

	// paths end in "_<seconds>" or "_<seconds>.zip"
	private static long timestampOf(String path) {
		// Too short or unparsable paths yield 0, which lookup always treats as expired and
		// deletes.
		if ((path == null) || (path.length() < 15)) {
			return 0L;
		}

		long seconds = 0L;
		try {
			// For a path ending "_5000000000.zip" the text between the last underscore and ".zip"
			// is 5000000000 seconds, returned as 5000000000000 ms.
			int timeStampStart = path.lastIndexOf('_') + 1;
			String timeStamp;
			if (path.endsWith(".zip"))
				timeStamp = path.substring(timeStampStart, path.length() - 4);
			else {
				timeStamp = path.substring(timeStampStart);
			}
			seconds = Long.parseLong(timeStamp);
		} catch (NumberFormatException e) {
			return seconds;
		} catch (IndexOutOfBoundsException e) {
			return seconds;
		}

		return 1000L * seconds;
	}

	/**
	 * Writes under the same keys lookup reads for each scope; ANY writes the path under both keys.
	 * Empty or null keys are skipped, so BOTH stores nothing unless both keys are present.
	 */
	@SuppressLint({"ApplySharedPref"})
	@VisibleForTesting
	static void store(@NonNull Context context, @NonNull String instanceName, @Nullable String stackKey, @Nullable String reportKey, @Nullable ReportType scope, @NonNull String path)
	{
		if (scope == null) {
			return;
		}

		String exactKey = null;
		String inexactKey = null;
		switch (scope)
		{
		case STACK:
			if (!TextUtils.isEmpty(stackKey))
				inexactKey = stackKey;
			break;
		case REPORT:
			if (!TextUtils.isEmpty(reportKey))
				exactKey = reportKey;
			break;
		case BOTH:
			if ((!TextUtils.isEmpty(reportKey)) && (!TextUtils.isEmpty(stackKey)))
				inexactKey = stackKey + reportKey;
			break;
		case ANY:
			if (!TextUtils.isEmpty(reportKey)) {
				exactKey = reportKey;
			}
			if (!TextUtils.isEmpty(stackKey))
				inexactKey = stackKey;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName(instanceName), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		// stored entries are dropped when the app version or the cache format changes
		int versionCode = crash.util.CrashUtils.getVersionCode(context);
		// A missing version entry reads as -1, so the first store also clears the cache.
		// Editor.clear is applied before the puts at commit, so the new entries survive.
		if (sharedPreferences.getInt("a_v_c", -1) != versionCode)
		{
			editor.clear();
			editor.putInt("a_v_c", versionCode);
		}

		if (sharedPreferences.getInt("h_r_v_c", 1) != 1)
		{
			editor.clear();
			editor.putInt("h_r_v_c", 1);
		}

		if (exactKey != null) {
			editor.putString(exactKey, path);
		}

		if (inexactKey != null) {
			editor.putString(inexactKey, path);
		}

		editor.commit();
	}

	/**
	 * Each instance name gets its own private preferences file.
	 */
	private static String prefsName(@NonNull String instanceName)
	{
		return "crash_" + instanceName;
	}
}
