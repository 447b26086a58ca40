/*
 * Helpers for ad-network codes and for parsing a compact key:value list into a map.
 */
package org.lormetor.notify.clean.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventType;

public class AdSourceUtils {

    /**
     * Maps the network behind type to a two-letter code; the three union types share "un", and any
     * other type gives null. A null type passes the UNKNOWN check and then throws in the switch.
     */
    public static String getSourceCode(CustomEventType type) {
        if (type != CustomEventType.UNKNOWN) {
            switch (type) {
                case ADMOB_NATIVE:
                    return "ab";
                case APP_LOVIN_NATIVE:
                    return "al";
                case MY_TARGET_NATIVE:
                    return "ta";
                case FACEBOOK_NATIVE:
                    return "an";
                case UNION_OFFER:
                case FAMILY_APP_UNION:
                case UNION_RECOMMEND_NATIVE:
                    return "un";
            }
        }
        return null;
    }

    /**
     * Parses "a:1,b:x,c" into {a=1, b=-1}: b gets -1 because x is not an int, and c is dropped for
     * lacking a colon. Null or empty text returns null, and a repeated key keeps its last value.
     */
    public static Map parseKeyValueMap(String text) {
        Map paramter = null;
        try {
            if (!TextUtils.isEmpty(text)) {
                paramter = new HashMap();
                String[] group = text.split(",");
                for (String s : group) {
                    String[] single = s.split(":");
                    if (single.length == 2) {
                        int v = -1;
                        try {
                            v = Integer.parseInt(single[1]);
                        } catch (Exception e) {
                        }
                        paramter.put(single[0], v);
                    }
                }
            }
        } catch (Exception e) {
        }
        return paramter;
    }

}
