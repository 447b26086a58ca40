package org.galvalor.stark.bodensee;

import android.content.Context;
import android.util.Log;

import org.galvalor.stark.bodensee.event.ReportEvent;

public class EventReporter {
    private static final String TAG = "StarkReport";

    public static void report(Context context, ReportEvent event) {
        Log.d(TAG, String.valueOf(event));
    }
}
