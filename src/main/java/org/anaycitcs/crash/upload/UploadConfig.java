package org.anaycitcs.crash.upload;

import android.app.Activity;
import android.content.Context;

import org.welberia.callshow.R;

/**
 * Where reports are uploaded (a setting, "url" in the "crash_upload" preferences) and the screen
 * that shows a report's label.
 */
public class UploadConfig {
    public static String getUploadUrl(Context context) {
        return context.getSharedPreferences("crash_upload", Context.MODE_PRIVATE)
                .getString("url", context.getString(R.string.crash_upload_url));
    }

    public static Class<? extends Activity> getLabelActivityClass() {
        return LabelActivity.class;
    }
}
