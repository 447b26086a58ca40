/*
 * Handles the binder calls of AnalyticsService in the service's own process. Counts are read,
 * incremented and committed to preferences. Events become one text line each, appended to a file
 * in the app's files directory. Both paths lock the same object, the service instance, so counts
 * and file writes from concurrent binder threads run one at a time.
 */
package org.zenlatec.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The analytics service: keeps each event it receives as a line of analytics_events.log, and each
 * event's count in the "analytics_counts" preferences.
 */
public class AnalyticsHostService extends Service {
    static final String EVENTS_FILE = "analytics_events.log";

    /**
     * A Stub, so a client in this same process gets this object back from asInterface.
     */
    private final AnalyticsService.Stub binder = new AnalyticsService.Stub() {
        @Override
        public void countEvent(String eventName) {
            // This lock is the same one the synchronized keep method takes. Holding it makes the
            // read and the write one step, so two concurrent calls cannot both read the old count
            // and lose an increment.
            synchronized (AnalyticsHostService.this) {
                SharedPreferences counts = getSharedPreferences("analytics_counts", Context.MODE_PRIVATE);
                // A name seen for the first time reads 0 and is stored as 1. commit writes
                // synchronously before the lock is released.
                counts.edit().putLong(eventName, counts.getLong(eventName, 0) + 1).commit();
            }
        }

        @Override
        public void logEvent(String module, int type, Bundle bundle, int code, String tag, long timeMs, String label, String extra) {
            keep("event", module, type, bundle, code, tag, timeMs, label, extra);
        }

        @Override
        public void logManualEvent(String module, int type, Bundle bundle, int code, String tag, long timeMs, String label, String extra) {
            keep("manual", module, type, bundle, code, tag, timeMs, label, extra);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Fields are joined by tabs in a fixed order, and nulls print as "null". For example, kind
     * "event", module "m", type 1, code 0, tag "AUTO", time 5, label "" and extra "explicit" give
     * "event\tm\t1\t0\tAUTO\t5\t\texplicit", followed by any key=value pairs from the bundle.
     */
    private synchronized void keep(String kind, String module, int type, Bundle bundle, int code, String tag, long timeMs, String label, String extra) {
        StringBuilder line = new StringBuilder(kind);
        for (Object field : new Object[] {module, type, code, tag, timeMs, label, extra}) {
            line.append('\t').append(field);
        }
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                line.append('\t').append(key).append('=').append(bundle.get(key));
            }
        }
        // The file is opened in append mode for each event and closed by try-with-resources. A
        // failed write drops the line silently.
        try (Writer out = new FileWriter(new File(getFilesDir(), EVENTS_FILE), true)) {
            out.write(line.append('\n').toString());
        } catch (IOException ignored) {
        }
    }
}
