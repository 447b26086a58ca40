/*
 * Fills a report's app fields from an InfoProvider and the Context's package name.
 */
package org.zalronor.crash.file;

import android.content.Context;

import crash.report.CrashReport;

/**
 * Adds the app's id, channel and version and the report's name.
 */
public class CrashInfoCollector {
    /**
     * Each collect call asks the provider again, so the report gets the values current at crash
     * time.
     */
    public interface InfoProvider {
        String getAppId();

        String getChannel();

        String getVersion();

        String getReportName();
    }

    private final Context context;
    private final InfoProvider provider;

    public CrashInfoCollector(Context context, InfoProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // CrashFileFinder reads this key to pick the files to attach.
        report.put("report_name", provider.getReportName());
        report.put("app_id", provider.getAppId());
        report.put("channel", provider.getChannel());
        report.put("version", provider.getVersion());
        report.put("package", context.getPackageName());
    }
}
