/*
 * Maps an ad network type to a two-letter source code, and parses a "key:value,key:value" weight
 * string into a map.
 */
package org.welberia.callshow.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventType;

public class AdSourceUtils {

    public static String getSourceCode(CustomEventType customEventType) {
        switch (customEventType) {
            case MY_TARGET_NATIVE: {
                return "ta";
            }
            case APP_LOVIN_NATIVE: {
                return "al";
            }
            case ADMOB_NATIVE: {
                return "ab";
            }
            case FACEBOOK_NATIVE: {
                return "an";
            }
            case UNION_OFFER:
            case UNION_RECOMMEND_NATIVE:
            case FAMILY_APP_UNION: {
                return "un";
            }
        }
        // Any type not listed above yields null.
        return null;
    }

    public static Map<String, Integer> parseWeights(String weightRaw) {
        Map<String, Integer> map = null;
        try {
            if (TextUtils.isEmpty(weightRaw)) {
                // Null or empty input returns null, not an empty map.
                return map;
            }
            map = new HashMap<>();
            String[] splits = weightRaw.split(",");
            for (String split : splits) {
                String[] detail = split.split(":");
                if (detail.length == 2) {
                    // A value that is not an integer is stored as -1. "ab:3,an:x,ta" gives {ab=3,
                    // an=-1}, and "ta" is skipped for lacking a colon. A repeated key keeps its
                    // last value.
                    int value = -1;
                    try {
                        value = Integer.parseInt(detail[1]);
                    } catch (Exception e) {
                    }
                    map.put(detail[0], value);
                }
            }
        } catch (Exception e) {
        }
        return map;
    }
}
