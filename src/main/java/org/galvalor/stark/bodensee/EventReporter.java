package org.galvalor.stark.bodensee;

import android.content.Context;

import org.analytics.event.EventLogger;
import org.galvalor.stark.bodensee.event.ReportEvent;

/** Sends ad events to the app's event log, named by "name_s". */
public class EventReporter {

    public static void report(Context context, ReportEvent event) {
        event.fields.putString("name_s", event.name);
        EventLogger.logEvent(event.fields);
    }
}
