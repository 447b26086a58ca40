package org.welberia.callshow.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    /**
     * The time of day in the user's format, e.g. "14:05".
     */
    public static String format(Context context, long millis) {
        return DateFormat.getTimeFormat(context).format(new Date(millis));
    }

    /**
     * The last millisecond of the current local day.
     */
    public static long getTodayEndMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
}
