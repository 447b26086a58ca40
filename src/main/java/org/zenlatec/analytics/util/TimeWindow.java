/*
 * Clock checks for analytics scheduling, using Calendar in the default time zone. One checks the
 * StartTimeStore start time against the configured active duration, and another whether the next
 * midnight is under two hours away. Others give the start of today and test minute windows within
 * each hour. getRandomDelayMillis uses the four-minute window to spread work over 2 to 299
 * seconds.
 */
package org.zenlatec.analytics.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TimeWindow {
    public static boolean isRecentlyTriggered(Context context) {
        long startTime = StartTimeStore.getStartTime(context);
        // A start time in the future gives a negative gap and counts as recent.
        return System.currentTimeMillis() - startTime < org.zenlatec.analytics.AnalyticsConfig.activeDuration.get();
    }

    public static boolean isNearMidnight() {
        long midnightMs = getNextMidnightMillis();
        // 7200000 ms is two hours. Example: at 22:30 midnight is 90 minutes away, so this returns
        // true.
        return midnightMs - System.currentTimeMillis() < 7200000;
    }

    private static long getNextMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        // A lenient calendar rolls day 32 into the next month.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        return calendar.getTimeInMillis();
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isInFirstHalfHour() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            // Minute 30 is included, so 31 of every 60 minutes count.
            return minute >= 0 && minute <= 30;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isInFirstTenMinutesOfHalfHour() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            // True for minutes 0 to 9 and 30 to 39.
            return (minute < 0 || minute > 9) ? minute >= 30 && minute <= 39 : true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isInFirstFourMinutesOfHalfHour() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            // True for minutes 0 to 3 and 30 to 33. Example: 10:32 gives true and 10:34 gives
            // false.
            return (minute < 0 || minute > 3) ? minute >= 30 && minute <= 33 : true;
        } catch (Exception e) {
            return false;
        }
    }

    public static long getRandomDelayMillis() {
        // Delays only in the first four minutes of each half hour; otherwise returns 0 for
        // immediate work.
        return isInFirstFourMinutesOfHalfHour() ? randomDelayMillis() : 0L;
    }

    private static long randomDelayMillis() {
        Random random = new Random();
        // nextInt(298) gives 0 to 297, so the delay is 2 to 299 seconds.
        int delaySec = random.nextInt(298) + 2;
        return delaySec * 1000;
    }
}
