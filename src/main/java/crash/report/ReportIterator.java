/*
 * Walks a list of native crash files and turns each into serialized report bytes. For every file
 * it wraps the file's text in a throwable whose printed trace is that text, runs four collectors
 * over a fresh CrashReport, and serializes it. currentFile, set by next, is shared by the report
 * name provider and by remove, so both are only meaningful after a call to next.
 */
package crash.report;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import crash.ui.CrashInfo;

import org.zalronor.crash.file.CrashFileFinder;
import org.zalronor.crash.file.CrashInfoCollector;
import org.zalronor.crash.file.ExceptionCollector;
import org.zalronor.crash.file.ExtraInfoCollector;

final class ReportIterator implements Iterator<byte[]> {

    /**
     * Raw list; each element must be a File, since next assigns it to a File.
     */
    final List files;
    final Context context;
    final CrashInfo crashInfo;

    private File currentFile;

    private Iterator<File> iterator;

    private CrashInfoCollector collector;

    private ExceptionCollector exceptionCollector;
    private CrashFileFinder fileFinder;
    private ExtraInfoCollector extraCollector;

    ReportIterator(List files, Context context, CrashInfo crashInfo) {
        this.files = files;
        this.context = context;
        this.crashInfo = crashInfo;
        iterator = this.files.iterator();
        // The provider reads crashInfo fields and the current file name lazily, when the collector
        // asks during collect.
        collector = new CrashInfoCollector(this.context, new CrashInfoCollector.InfoProvider() {
            public String getAppId() {
                return ReportIterator.this.crashInfo.appId;
            }

            public String getChannel() {
                return ReportIterator.this.crashInfo.channel;
            }

            public String getVersion() {
                return ReportIterator.this.crashInfo.version;
            }

            // report name is the current file's name without its extension
            public String getReportName() {
                // "crash_42.dmp" gives "crash_42"; a name whose only dot is at index 0 is returned
                // whole.
                String fileName = ReportIterator.this.currentFile.getName();
                int index = fileName.lastIndexOf(".");
                if( index > 0 ) {
                    return fileName.substring(0, index);
                }
                return fileName;
            }
        });
        exceptionCollector = new ExceptionCollector();
        fileFinder = new CrashFileFinder(this.context);
        extraCollector = new ExtraInfoCollector();
    }

    @Override
    public byte[] next() {
        return nextBytes();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * Returns null for an empty or unreadable file or a failed serialization, so callers must
     * accept null elements.
     */
    public byte[] nextBytes() {
        currentFile = iterator.next();
        return buildReport(currentFile);
    }

    @Override
    public void remove() {
        // Deletes the last file returned by next from disk; the list itself is left unchanged.
        currentFile.delete();
    }

    private byte[] buildReport(File file) {
        final String nativeContents = crash.util.CrashUtils.readFile(file);
        if (nativeContents == null || nativeContents.length() == 0) {
            return null;
        }
        final CrashReport report = new CrashReport(CrashStorage.getName(context), null);
        // the native crash text is handed to the collectors as a stack trace
        Throwable fallback = new Throwable() {
            @Override
            public void printStackTrace(PrintWriter s) {
                s.write(nativeContents);
                s.write("\n**fallback native report**\n");
            }
        };
        // Each collector is guarded on its own, so one failing still lets the others fill in the
        // report.
        try {
            collector.collect(report, null, fallback);
        }
        catch (Throwable ignored) {
        }
        try {
            exceptionCollector.collect(report, null, fallback);
        }
        catch (Throwable ignored) {
        }
        try {
            fileFinder.collect(report, null, fallback);
        }
        catch (Throwable ignored) {
        }
        try {
            extraCollector.collect(report, null, fallback);
        }
        catch (Throwable ignored) {
        }
        try {
            return report.toBytes(context);
        }
        catch (Throwable ignored) {
            return null;
        }
    }


}
