/*
 * A small string-keyed bag of values passed to a daemon's start and stop calls. put returns the
 * same object, so calls can be chained.
 */
package com.gardevio.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values given to a daemon; a missing number reads as 0.
 */
public class DaemonParam {
    private final Map<String, Object> values = new HashMap<>();

    public DaemonParam put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        // Any Number converts, so put("period", 900) reads back as 900L. The String "900" or a
        // missing key reads as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int getInt(String key) {
        // The narrowing cast keeps the low 32 bits, so a long above Integer.MAX_VALUE wraps.
        return (int) getLong(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Non-null values are converted with toString, so 900 reads as "900".
        return value == null ? null : value.toString();
    }
}
