package org.obvabex.common.utils;

import java.util.Calendar;
import java.util.Random;

/**
 * Spreads the devices' server calls over time.
 */
public class BalanceHelper {
    private static final Random RANDOM = new Random();

    /** A random delay below 10 s. */
    public static long getRandomSleepMillis() {
        return RANDOM.nextInt(10000);
    }

    /** In the first minutes of an hour, when scheduled calls crowd, sleeps a random delay. */
    public static void balanceSleepTimeWhenHourlyTime() {
        if (Calendar.getInstance().get(Calendar.MINUTE) < 5) {
            try {
                Thread.sleep(getRandomSleepMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
