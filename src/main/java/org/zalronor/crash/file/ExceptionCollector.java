package org.zalronor.crash.file;

import java.io.PrintWriter;
import java.io.StringWriter;

import crash.report.CrashReport;

/**
 * Adds the crashing thread and the stack trace, as the throwable prints it.
 */
public class ExceptionCollector {
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        if (thread != null) {
            report.put("thread", thread.getName());
        }
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        throwable.printStackTrace(writer);
        writer.flush();
        report.put("stack_trace", trace.toString());
    }
}
