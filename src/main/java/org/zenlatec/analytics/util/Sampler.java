/*
 * Random sampling gates for analytics. isSampledHit compares a roll from 1 to 100 with the
 * configured sampling rate. isSampledAtLevel picks fixed rates by level and by TimeWindow's minute
 * window. The per-user methods pass fixed percentages to SamplingUserUtil. One Random is shared by
 * all calls.
 */
package org.zenlatec.analytics.util;

import android.content.Context;

import java.util.Random;

import org.obvabex.common.utils.SamplingUserUtil;

public class Sampler {
    private static Random random = new Random();

    public static boolean isSampledHit() {
        // Example: a rate of 30 passes rolls 1 to 30, so 30 percent; a rate of 0 never passes, and
        // 100 or more always does.
        return random.nextInt(100) + 1 <= org.zenlatec.analytics.AnalyticsConfig.samplingRate.get();
    }

    /**
     * Levels 1 to 3 are sampled. In the first ten minutes of each half hour: level 1 at 10%, levels
     * 2 and 3 at 5%. Outside them: level 1 at 20%, levels 2 and 3 at 40%. Any other level is
     * always kept.
     */
    public static boolean isSampledAtLevel(int level) {
        if (TimeWindow.isInFirstTenMinutesOfHalfHour()) {
            if (level == 1) {
                return random.nextInt(100) + 1 <= 10;
            } else if (level != 2) {
                if (level == 3) {
                    return random.nextInt(100) + 1 <= 5;
                }
                return true;
            } else {
                return random.nextInt(100) + 1 <= 5;
            }
        } else if (level == 1) {
            return random.nextInt(100) + 1 <= 20;
        } else {
            if (level != 2) {
                if (level == 3) {
                    return random.nextInt(100) + 1 <= 40;
                }
                return true;
            }
            return random.nextInt(100) + 1 <= 40;
        }
    }

    /**
     * The four ten-percent methods all pass 10 and differ only in name; whether they select the
     * same users depends on SamplingUserUtil.
     */
    public static boolean isInTenPercentSampleA(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isInTenPercentSampleB(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isInTenPercentSampleC(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isInTenPercentSampleD(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isInTwentyPercentSample(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 20);
    }

    public static boolean isInHundredPercentSample(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 100);
    }

    public static boolean isInOnePercentSampleA(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 1);
    }

    public static boolean isInOnePercentSampleB(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 1);
    }
}
