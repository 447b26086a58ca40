/*
 * For one report, lists the files in CrashStorage's native directory whose names match the
 * report's "report_name". It then puts each file into the report's file store under its file name.
 */
package org.zalronor.crash.file;

import android.content.Context;

import java.io.File;

import crash.report.CrashReport;
import crash.report.CrashStorage;

/**
 * Attaches to a report the crash files whose names contain the report's name.
 */
public class CrashFileFinder {
    private final Context context;

    public CrashFileFinder(Context context) {
        this.context = context;
    }

    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // This relies on "report_name" having been put earlier, as CrashInfoCollector does.
        // listFiles returns null when the directory is missing or cannot be read.
        File[] related = CrashStorage.nativeDir(context).listFiles(new ContainsNameFilter(this, report.get("report_name")));
        if (related == null) {
            return;
        }
        for (File file : related) {
            // Keyed by file name, so two matches with the same name cannot both be stored under
            // separate keys.
            report.getFileStore().putFile(file.getName(), file);
        }
    }
}
