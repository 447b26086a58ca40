package org.obvabex.common.sp;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Forwards every change to a single platform editor and also records it in pending, so the
 * enclosing InnerSharedPref's in-memory cache can be updated when commit or apply runs.
 */
final class EditorImpl implements SharedPreferences.Editor {

    private final Map<String, Object> pending = new HashMap<>();
    private SharedPreferences.Editor editor = null;
    private boolean cleared = false;

    private EditorImpl() {
        editor = mPref.edit();
    }

    @Override
    public synchronized SharedPreferences.Editor putString(String key, @Nullable String value) {
        pending.put(key, value);
        editor.putString(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putStringSet(String key,
            @Nullable Set<String> values) {
        pending.put(key, values);
        editor.putStringSet(key, values);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putInt(String key, int value) {
        pending.put(key, value);
        editor.putInt(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putLong(String key, long value) {
        pending.put(key, value);
        editor.putLong(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putFloat(String key, float value) {
        pending.put(key, value);
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor putBoolean(String key, boolean value) {
        pending.put(key, value);
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor remove(String key) {
        // Removing a key that has a pending put only drops that put. Otherwise the outer instance
        // is recorded as the marker for a removed key.
        if (pending.containsKey(key)) {
            pending.remove(key);
        } else {
            pending.put(key, InnerSharedPref.this);
        }
        editor.remove(key);
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        // This makes the next cache update empty the cache before applying the pending changes.
        cleared = true;
        pending.clear();
        editor.clear();
        return this;
    }

    @Override
    public synchronized boolean commit() {
        // A copy is taken because pending is cleared right away and reused by later edits.
        final Map<String, Object> snapshot =
                new HashMap<>(pending);
        updateCache(snapshot);
        pending.clear();
        boolean result = editor.commit();
        cleared = false;
        // The cache is marked uninitialised after every commit. Grey values are recorded per
        // changed key only after the disk write.
        mInited.set(false);
        for (String key : snapshot.keySet()) {
            InnerSharedPref.this.putGreyValue(key);
        }
        return result;
    }

    @Override
    public synchronized void apply() {
        final Map<String, Object> snapshot =
                new HashMap<>(pending);
        updateCache(snapshot);
        pending.clear();
        // Runs later on the executor. It replays each key's grey value onto the same editor and
        // then commits. Keys whose grey value is null are skipped.
        Runnable finalizer = new Runnable() {

            @Override
            public void run() {
                mInited.set(false);
                for (Map.Entry<String, Object> entry : snapshot.entrySet()) {
                    String key = entry.getKey();
                    Object value = InnerSharedPref.this.getGreyValue(key);
                    if (value != null) {
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Float) {
                            editor.putFloat(key, (Float) value);
                        } else if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                        } else if (value instanceof Set) {
                            editor.putStringSet(key, (Set<String>)value);
                        } else if (value instanceof InnerSharedPref) {
                            editor.remove(key);
                        }
                        InnerSharedPref.this.putGreyValue(key);
                    }
                }
                editor.commit();
            }
        };
        executor.execute(finalizer);
    }

    private void updateCache(Map<String, Object> snapshot) {
        synchronized (mCache) {
            // The flag is reset here so a single clear() empties the cache only once, even if
            // commit and apply both follow.
            if (cleared) {
                mCache.clear();
                cleared = false;
                mInited.set(true);
            }
            for (Map.Entry<String, Object> entry : snapshot.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value is cached as the outer-instance marker, the same way a removed key
                // is.
                if (value == this || value == null) {
                    putCacheValue(key, InnerSharedPref.this);
                } else {
                    putCacheValue(key, value);
                }
            }
        }
    }
}
