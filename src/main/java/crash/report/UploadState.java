package crash.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a report upload is under way; saved when the app exits, so an interrupted upload is
 * known at the next start.
 */
public final class UploadState {
	private static volatile boolean uploading;

	public static void setUploading(Context context, boolean value) {
		uploading = value;
	}

	public static void save(Context context) {
		prefs(context).edit().putBoolean("uploading", uploading).commit();
	}

	public static void clear(Context context) {
		uploading = false;
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("crash_upload_state", Context.MODE_PRIVATE);
	}
}
