package org.obvabex.common.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SharedPreferences with an in-memory cache in front of a platform file. A written value is
 * "grey" while it is cached but not yet on disk; reads see it at once.
 */
public class InnerSharedPref implements SharedPreferences {
    static final int TYPE_REMOVED = 0, TYPE_STRING = 1, TYPE_INT = 2, TYPE_LONG = 3, TYPE_FLOAT = 4,
            TYPE_BOOLEAN = 5, TYPE_SET = 6;
    private static final Executor WRITER = Executors.newSingleThreadExecutor();

    private final SharedPreferences mPref;
    private final Map<String, MemoryCache> mCache = new HashMap<>();
    private final Map<String, Object> mGrey = new HashMap<>();
    /** False while the cache must be filled again from the file. */
    private final AtomicBoolean mInited = new AtomicBoolean(false);
    private final Executor executor = WRITER;

    public InnerSharedPref(Context context, String name) {
        mPref = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int typeOf(Object value) {
        if (value instanceof String) {
            return TYPE_STRING;
        } else if (value instanceof Integer) {
            return TYPE_INT;
        } else if (value instanceof Long) {
            return TYPE_LONG;
        } else if (value instanceof Float) {
            return TYPE_FLOAT;
        } else if (value instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (value instanceof Set) {
            return TYPE_SET;
        }
        return TYPE_REMOVED;
    }

    /** Caches the value (this instance marks a removed key) as grey. */
    void putCacheValue(String key, Object value) {
        synchronized (mCache) {
            mCache.put(key, new MemoryCache(typeOf(value), value));
            mGrey.put(key, value);
        }
    }

    /** The key's grey value, or null when its value is on disk. */
    Object getGreyValue(String key) {
        synchronized (mCache) {
            return mGrey.get(key);
        }
    }

    /** The key's value has reached the disk: it is grey no more. */
    void removeGreyValue(String key) {
        synchronized (mCache) {
            mGrey.remove(key);
        }
    }

    private MemoryCache cached(String key, int type) {
        synchronized (mCache) {
            if (!mInited.get()) {
                mCache.clear();
                for (Map.Entry<String, ?> entry : mPref.getAll().entrySet()) {
                    mCache.put(entry.getKey(), new MemoryCache(typeOf(entry.getValue()), entry.getValue()));
                }
                for (Map.Entry<String, Object> entry : mGrey.entrySet()) {
                    mCache.put(entry.getKey(), new MemoryCache(typeOf(entry.getValue()), entry.getValue()));
                }
                mInited.set(true);
            }
            MemoryCache cache = mCache.get(key);
            return cache != null && cache.type == type ? cache : null;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        cached(null, TYPE_REMOVED);
        Map<String, Object> all = new HashMap<>();
        synchronized (mCache) {
            for (Map.Entry<String, MemoryCache> entry : mCache.entrySet()) {
                if (entry.getValue().type != TYPE_REMOVED) {
                    all.put(entry.getKey(), entry.getValue().data);
                }
            }
        }
        return all;
    }

    @Override
    public String getString(String key, @Nullable String defValue) {
        MemoryCache cache = cached(key, TYPE_STRING);
        return cache == null ? defValue : (String) cache.data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        MemoryCache cache = cached(key, TYPE_SET);
        return cache == null ? defValues : (Set<String>) cache.data;
    }

    @Override
    public int getInt(String key, int defValue) {
        MemoryCache cache = cached(key, TYPE_INT);
        return cache == null ? defValue : (Integer) cache.data;
    }

    @Override
    public long getLong(String key, long defValue) {
        MemoryCache cache = cached(key, TYPE_LONG);
        return cache == null ? defValue : (Long) cache.data;
    }

    @Override
    public float getFloat(String key, float defValue) {
        MemoryCache cache = cached(key, TYPE_FLOAT);
        return cache == null ? defValue : (Float) cache.data;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        MemoryCache cache = cached(key, TYPE_BOOLEAN);
        return cache == null ? defValue : (Boolean) cache.data;
    }

    @Override
    public boolean contains(String key) {
        return getAll().containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPref.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Forwards every change to a single platform editor and also records it in pending, so the
     * enclosing InnerSharedPref's in-memory cache can be updated when commit or apply runs.
     */
    private final class EditorImpl implements SharedPreferences.Editor {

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
            // The cache is marked uninitialised after every commit. Grey values are cleared per
            // changed key only after the disk write.
            mInited.set(false);
            for (String key : snapshot.keySet()) {
                InnerSharedPref.this.removeGreyValue(key);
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
                            InnerSharedPref.this.removeGreyValue(key);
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

    /**
     * Holds one cached value together with the int type code it was stored with.
     */
    static class MemoryCache {

        int type = 0;
        Object data;

        public MemoryCache(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
