/*
 * Verifies that stats reach the analytics service under the right channel. StatsReporter.logEvent
 * logs under StarkSDK, logToSubChannel under StarkSDK.sub, and StatReporter.reportWithTag under
 * the given tag, each carrying the bundle as key=value fields. A second case checks that
 * Utils.getCloudFileContent reads a named file from the app's files directory and returns an empty
 * string when the file is missing.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;

import core.remote.ServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.stat.StatReporter;
import org.zenlatec.analytics.AnalyticsServiceTest;

@RunWith(RobolectricTestRunner.class)
public class StatsForwardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void statsReachTheAnalyticsLoggersOfTheirChannels() throws Exception {
        AnalyticsServiceTest.offerService(app);
        ServiceBinder.connect(app, "test");
        // The connection callback is delivered through the main looper, so it is idled before
        // anything is logged.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle bundle = new Bundle();
        bundle.putString("ad", "banner");

        StatsReporter.logEvent(11, bundle);
        StatsReporter.logToSubChannel(12, bundle);
        StatReporter.reportWithTag(13, "xAlex", bundle, false);
        // Events are read only after drain, so all three logged events are present.
        AnalyticsServiceTest.drain();

        String[] events = AnalyticsServiceTest.keptEvents(app).split("\n");
        // One line per event, in the order the events were logged.
        assertEquals(3, events.length);
        assertTrue(events[0], events[0].startsWith("event\tStarkSDK\t0\t11\t") && events[0].endsWith("\tad=banner"));
        assertTrue(events[1], events[1].startsWith("event\tStarkSDK.sub\t0\t12\t"));
        // The bundle's ad=banner is the last tab-separated field, even when the tag is a custom
        // one.
        assertTrue(events[2], events[2].startsWith("event\txAlex\t0\t13\t") && events[2].endsWith("\tad=banner"));
    }

    @Test
    public void cloudFileContentIsTheFileTheAppHoldsOrEmpty() throws Exception {
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "game_words.txt"))) {
            out.write("level one");
        }
        assertEquals("level one", Utils.getCloudFileContent("game_words.txt"));
        // A missing file yields "" rather than null or an exception.
        assertEquals("", Utils.getCloudFileContent("absent.txt"));
    }
}
