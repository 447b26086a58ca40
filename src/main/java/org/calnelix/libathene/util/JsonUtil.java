/*
 * Wraps the org.json opt readers so that a null object gives the caller's default, or null for
 * objects and arrays, instead of throwing.
 */
package org.calnelix.libathene.util;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON reads that accept a null object and give the default. */
public class JsonUtil {

    /**
     * With a non-null object, a missing key or a value that cannot be read as an int also gives
     * def.
     */
    public static int optInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static long optLong(JSONObject json, String key, long def) {
        return json == null ? def : json.optLong(key, def);
    }

    public static String optString(JSONObject json, String key, String def) {
        return json == null ? def : json.optString(key, def);
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray optJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
