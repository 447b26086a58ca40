package org.obvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Puts each install in a fixed bucket from 0 to 99, drawn once and kept.
 */
public class SamplingUserUtil {

    /** True for the given percent of installs, always the same ones. */
    public static boolean hitSamplingUser(Context context, int percent) {
        SharedPreferences prefs = context.getSharedPreferences("obvabex_sampling", Context.MODE_PRIVATE);
        int bucket = prefs.getInt("bucket", -1);
        if (bucket < 0) {
            bucket = new Random().nextInt(100);
            prefs.edit().putInt("bucket", bucket).apply();
        }
        return bucket < percent;
    }
}
