/*
 * Covers the crash report store. The default uncaught-exception handler writes a report directory
 * under files/crash/reports, starts CrashActivity with a CrashInfo and kills the process, and
 * ReportCache stops a second report for an identical crash. NativeCrashReports.scan turns each
 * native .crash file into a report and moves the file in beside it. CrashFileComparator orders
 * crash files by the epoch seconds in their names. ReportCache lookups match only entries that are
 * recent and were stored with the same ReportType.
 */
package crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import crash.ui.CrashActivity;
import crash.ui.CrashInfo;
import crash.util.CrashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.zalronor.crash.ReportType;

@RunWith(RobolectricTestRunner.class)
public class ReportStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Throwable crash() {
        return new IllegalStateException("boom");
    }

    @Test
    public void aCrashIsKeptOnceAndShownOnTheCrashScreen() {
        // The app's crash handler is read back as the default handler, so it is called directly
        // instead of letting an exception escape.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Both throwables are built on the same line, so type, message and stack are identical and
        // the second counts as a repeat.
        Throwable[] crashes = {crash(), crash()};
        handler.uncaughtException(Thread.currentThread(), crashes[0]);

        File[] reports = new File(app.getFilesDir(), "crash/reports").listFiles();
        // Exactly one report directory per crash.
        assertEquals(1, reports.length);
        File text = new File(reports[0], "report.txt");
        assertTrue(CrashUtils.readFile(text).contains("java.lang.IllegalStateException: boom"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), shown.getComponent().getClassName());
        // The label is the report directory's name, and the payload carries the exception message.
        CrashInfo info = (CrashInfo) shown.getSerializableExtra(CrashActivity.EXTRA_INFO);
        assertEquals(reports[0].getName(), info.label);
        assertTrue(info.payload.contains("boom"));
        // The handler ends the process after starting the crash screen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the same crash again: ReportCache knows it, so no report is written
        text.delete();
        handler.uncaughtException(Thread.currentThread(), crashes[1]);
        // The first report.txt was deleted, so any report.txt found under any directory would mean
        // a second write.
        for (File report : new File(app.getFilesDir(), "crash/reports").listFiles()) {
            assertFalse(new File(report, "report.txt").exists());
        }
    }

    @Test
    public void nativeCrashFilesBecomeReportsWithTheirFileAttached() throws Exception {
        File nativeDir = CrashStorage.nativeDir(app);
        nativeDir.mkdirs();
        // The name carries the current epoch seconds after an underscore, the same form as the
        // report names.
        String name = "native_" + System.currentTimeMillis() / 1000;
        File file = new File(nativeDir, name + ".crash");
        try (FileWriter out = new FileWriter(file)) {
            out.write("signal 11 (SIGSEGV)");
        }

        NativeCrashReports.scan(app);

        // The report directory takes the crash file's name without its .crash suffix.
        File dir = new File(app.getFilesDir(), "crash/reports/" + name);
        String report = CrashUtils.readFile(new File(dir, "report.txt"));
        assertTrue(report.contains("signal 11 (SIGSEGV)"));
        assertTrue(report.contains("report_name: " + name));
        assertEquals("signal 11 (SIGSEGV)", CrashUtils.readFile(new File(dir, file.getName())));
        // The native file is moved, not copied: its contents sit in the report directory and the
        // original is gone.
        assertFalse(file.exists());
    }

    @Test
    public void crashFilesAreOrderedByTheTimeInTheirNamesEvenWeeksApart() {
        // c_1700000100 has no .crash suffix yet still sorts by its time, and 1697000000 lies
        // 3,000,000 seconds (about 35 days) before 1700000000, so neither the leading letters nor
        // a short time span decides the order.
        List<File> files = Arrays.asList(new File("b_1700000000.crash"), new File("a_1697000000.crash"), new File("c_1700000100"));
        Collections.sort(files, new CrashFileComparator());
        assertEquals(Arrays.asList("a_1697000000.crash", "b_1700000000.crash", "c_1700000100"),
                Arrays.asList(files.get(0).getName(), files.get(1).getName(), files.get(2).getName()));
    }

    @Test
    public void theCacheMatchesFreshReportsByTheModesKeysOnly() {
        long now = System.currentTimeMillis() / 1000;
        // 31 * 24 * 60 * 60 = 2,678,400 seconds before now, old enough that lookup ignores the
        // entry.
        String old = "/reports/java_" + (now - 31L * 24 * 60 * 60);
        ReportCache.store(app, "t", "stack", null, ReportType.STACK, old);
        assertNull(ReportCache.lookup(app, "t", "stack", null, ReportType.STACK));

        String fresh = "/reports/java_" + now;
        ReportCache.store(app, "t", "stack", "report", ReportType.BOTH, fresh);
        assertEquals(fresh, ReportCache.lookup(app, "t", "stack", "report", ReportType.BOTH));
        // Same title, stack and report, but a different ReportType misses, so the type is part of
        // the match.
        assertNull(ReportCache.lookup(app, "t", "stack", "report", ReportType.STACK));
        assertNull(ReportCache.lookup(app, "t", "stack", "report", ReportType.REPORT));
    }
}
