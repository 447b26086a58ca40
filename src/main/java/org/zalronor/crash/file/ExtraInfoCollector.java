package org.zalronor.crash.file;

import android.os.Build;

import crash.report.CrashReport;

/**
 * Adds the device's model, maker and Android version.
 */
public class ExtraInfoCollector {
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        report.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        report.put("android", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
    }
}
