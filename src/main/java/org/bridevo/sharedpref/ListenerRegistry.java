/*
 * Decodes each incoming transaction in onTransact into a call on this object's own PrefService
 * methods. Those methods read and write through SharedPref or straight through SharedPreferences,
 * and the result is then written into the reply according to its type. Each call's parcel holds
 * the interface token, then the file name, then a key for the codes that carry one, then the
 * argument, and the client must write them in that order. Listener calls are only posted to the
 * main-thread handler from the binder thread. The static register and unregister methods keep the
 * broadcaster map and attach each broadcaster to its preferences.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The service side of PrefService: it answers each transaction from the local SharedPreferences
 * of this process and keeps one PrefChangeBroadcaster per (prefs, key) pair, key null meaning
 * every key. Listener changes run on the main thread, where preference changes are reported.
 */
class ListenerRegistry extends Binder implements PrefService {
    /**
     * The service's context: prefs() opens files through it directly, while the SharedPref helpers
     * go through its application context.
     */
    private final Context context;
    /**
     * Carries listener work to the main thread. Binder calls arrive on binder threads, and the
     * broadcaster map is a plain HashMap with no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by Arrays.asList(prefsName, key). List equality compares elements, so a fresh list
     * with the same two strings finds the same broadcaster. A null key, which asList allows, marks
     * the every-key broadcaster. This class only ever adds entries.
     */
    private final Map<List<String>, PrefChangeBroadcaster> broadcasters = new HashMap<>();

    ListenerRegistry(Context context) {
        this.context = context;
        // Ties DESCRIPTOR to this binder, so Binder's local lookup by that descriptor returns this
        // object.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Get-or-create: the first listener for a (file, key) pair makes its broadcaster, and later
     * listeners for that pair join its callbacks. SharedPreferences holds change listeners only
     * weakly, so the entry in broadcasters is what keeps the broadcaster reachable. Registering
     * the same listener object again does not add a second copy.
     */
    static void registerListener(ListenerRegistry registry, String prefsName, String key, PrefChangeListener listener) {
        List<String> id = Arrays.asList(prefsName, key);
        PrefChangeBroadcaster broadcaster = registry.broadcasters.get(id);
        if (broadcaster == null) {
            broadcaster = new PrefChangeBroadcaster(prefsName, key);
            registry.broadcasters.put(id, broadcaster);
        }
        broadcaster.callbacks.register(listener);
        // Attached again each time, as a broadcaster detaches itself once it has no listeners.
        registry.prefs(prefsName).registerOnSharedPreferenceChangeListener(broadcaster);
    }

    /**
     * Does nothing when no broadcaster exists for the pair. A pair registered with key null must
     * be unregistered with key null, since the lookup list must match exactly. The broadcaster
     * stays in the map after its last callback leaves.
     */
    static void unregisterListener(ListenerRegistry registry, String prefsName, String key, PrefChangeListener listener) {
        PrefChangeBroadcaster broadcaster = registry.broadcasters.get(Arrays.asList(prefsName, key));
        if (broadcaster != null) {
            broadcaster.callbacks.unregister(listener);
        }
    }

    /**
     * getSharedPreferences returns the process's one instance for a given name, so calling this on
     * each request is a lookup, not a fresh disk read.
     */
    private SharedPreferences prefs(String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes outside 1 to 22 fall to Binder's own handling, which answers system transactions
        // such as interface queries.
        if (code < 1 || code > 22) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's token is not DESCRIPTOR, before any argument
        // is read.
        data.enforceInterface(DESCRIPTOR);
        String prefsName = data.readString();
        // Codes 15 to 17 and the global listener calls (20, 22) carry no key.
        boolean hasKey = code < 15 || code == 18 || code == 19 || code == 21;
        // Example: for getInt (code 4) the parcel yields the name, the key, then the int default.
        // For clear (code 17) only the name is read and key stays null.
        String key = hasKey ? data.readString() : null;
        Object result = null;
        switch (code) {
            case 1: result = queryWindow(prefsName); break;
            case 2: result = getString(prefsName, key, data.readString()); break;
            case 3: result = getStringList(prefsName, key); break;
            case 4: result = getInt(prefsName, key, data.readInt()); break;
            case 5: result = getLong(prefsName, key, data.readLong()); break;
            case 6: result = getFloat(prefsName, key, data.readFloat()); break;
            // Booleans travel as an int, and any nonzero value reads as true.
            case 7: result = getBoolean(prefsName, key, data.readInt() != 0); break;
            case 8: putString(prefsName, key, data.readString()); break;
            case 9: putInt(prefsName, key, data.readInt()); break;
            case 10: putLong(prefsName, key, data.readLong()); break;
            case 11: putFloat(prefsName, key, data.readFloat()); break;
            case 12: putBoolean(prefsName, key, data.readInt() != 0); break;
            case 13: putStringList(prefsName, key, data.createStringArrayList()); break;
            case 14: remove(prefsName, key); break;
            // The map is rebuilt with this class's loader, and boxed numbers and strings then
            // reach put as their own types.
            case 15: putMap(prefsName, data.readHashMap(getClass().getClassLoader())); break;
            // A leading int says whether a Bundle follows; 0 passes null, which putBundle turns
            // into an empty edit.
            case 16: putBundle(prefsName, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null); break;
            case 17: clear(prefsName); break;
            case 18: result = contains(prefsName, key); break;
            default:
                // Codes 19 to 22 carry a listener binder, and a null binder becomes a null
                // listener, which the instance methods ignore. Codes 19 and 20 register and 21 and
                // 22 unregister; 20 and 22 arrive here with key null.
                PrefChangeListener listener = PrefChangeListener.Stub.asInterface(data.readStrongBinder());
                if (code == 19 || code == 20) {
                    registerListener(prefsName, key, listener);
                } else {
                    unregisterListener(prefsName, key, listener);
                }
        }
        // The no-exception header goes first for every code. The void calls (8 to 17 and 19 to 22)
        // send nothing more, because result stays null and matches no branch below.
        reply.writeNoException();
        if (code == 1) {
            // Code 1 writes a presence flag and then the window only when there is one.
            // PARCELABLE_WRITE_RETURN_VALUE has the window release its reference once written.
            reply.writeInt(result != null ? 1 : 0);
            if (result != null) {
                ((CursorWindow) result).writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        } else if (result instanceof String || code == 2) {
            // code == 2 is tested as well because a null string from getString fails instanceof,
            // yet the client still expects a string slot, which writeString fills with null.
            reply.writeString((String) result);
        } else if (code == 3) {
            // A null list is written as its own marker, so a missing key reaches the client as
            // null rather than as an empty list.
            reply.writeStringList((List<String>) result);
        } else if (result instanceof Integer) {
            reply.writeInt((Integer) result);
        } else if (result instanceof Long) {
            reply.writeLong((Long) result);
        } else if (result instanceof Float) {
            reply.writeFloat((Float) result);
        } else if (result instanceof Boolean) {
            // contains (code 18) returns a Boolean, sent as 1 or 0.
            reply.writeInt((Boolean) result ? 1 : 0);
        }
        return true;
    }

    /**
     * One row per entry: column 0 the key, column 1 the value as text.
     */
    @Override
    public CursorWindow queryWindow(String prefsName) {
        // Two columns and one row per stored entry, so an empty preferences file gives a window
        // with no rows.
        CursorWindow window = new CursorWindow(prefsName);
        window.setNumColumns(2);
        for (Map.Entry<String, ?> entry : prefs(prefsName).getAll().entrySet()) {
            // allocRow appends a row, so the new row's index is the row count minus one: 0 for the
            // first entry, 1 for the second.
            window.allocRow();
            int row = window.getNumRows() - 1;
            window.putString(entry.getKey(), row, 0);
            // String.valueOf flattens every type: int 5 becomes "5", true becomes "true", and a
            // string set becomes its toString, such as "[a, b]".
            window.putString(String.valueOf(entry.getValue()), row, 1);
        }
        return window;
    }

    @Override
    public String getString(String prefsName, String key, String defValue) {
        return SharedPref.getString(context, prefsName, key, defValue);
    }

    /**
     * A list is kept as a string set, as SharedPref keeps it; null when the key is absent.
     */
    @Override
    public List<String> getStringList(String prefsName, String key) {
        // The list order follows the stored set's iteration, not the order the values were written
        // in.
        return SharedPref.getStringList(context, prefsName, key);
    }

    @Override
    public int getInt(String prefsName, String key, int defValue) {
        return SharedPref.getInt(context, prefsName, key, defValue);
    }

    @Override
    public long getLong(String prefsName, String key, long defValue) {
        return SharedPref.getLong(context, prefsName, key, defValue);
    }

    @Override
    public float getFloat(String prefsName, String key, float defValue) {
        // SharedPref has no float helpers, so floats read and write the preferences directly, here
        // and in putFloat.
        return prefs(prefsName).getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String prefsName, String key, boolean defValue) {
        return SharedPref.getBoolean(context, prefsName, key, defValue);
    }

    @Override
    public void putString(String prefsName, String key, String value) {
        SharedPref.setString(context, prefsName, key, value);
    }

    @Override
    public void putInt(String prefsName, String key, int value) {
        SharedPref.setInt(context, prefsName, key, value);
    }

    @Override
    public void putLong(String prefsName, String key, long value) {
        SharedPref.setLong(context, prefsName, key, value);
    }

    @Override
    public void putFloat(String prefsName, String key, float value) {
        prefs(prefsName).edit().putFloat(key, value).apply();
    }

    @Override
    public void putBoolean(String prefsName, String key, boolean value) {
        SharedPref.setBoolean(context, prefsName, key, value);
    }

    @Override
    public void putStringList(String prefsName, String key, List<String> vals) {
        // Duplicates collapse and order is lost: ["b", "a", "b"] is stored as the set {a, b}. A
        // null list passes a null set, which the editor treats as removing the key.
        prefs(prefsName).edit().putStringSet(key, vals == null ? null : new HashSet<>(vals)).apply();
    }

    @Override
    public void remove(String prefsName, String key) {
        SharedPref.remove(context, prefsName, key);
    }

    @Override
    public void putMap(String prefsName, Map vals) {
        // Every entry goes into one editor and one apply, so the batch is written as a single
        // commit. Keys become strings through String.valueOf, so an Integer key 7 is stored under
        // "7".
        SharedPreferences.Editor editor = prefs(prefsName).edit();
        if (vals != null) {
            for (Object entry : vals.entrySet()) {
                put(editor, String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
            }
        }
        editor.apply();
    }

    @Override
    public void putBundle(String prefsName, Bundle vals) {
        SharedPreferences.Editor editor = prefs(prefsName).edit();
        if (vals != null) {
            for (String key : vals.keySet()) {
                put(editor, key, vals.get(key));
            }
        }
        editor.apply();
    }

    /**
     * Only Integer, Long, Float and Boolean keep their type. Anything else is stored as its
     * toString, so a Double 1.5 becomes the string "1.5", and a later getFloat on that key throws
     * ClassCastException.
     */
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value reaches putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
    }

    @Override
    public void clear(String prefsName) {
        prefs(prefsName).edit().clear().apply();
    }

    @Override
    public boolean contains(String prefsName, String key) {
        return prefs(prefsName).contains(key);
    }

    @Override
    public void registerListener(String prefsName, String key, PrefChangeListener listener) {
        // Registration happens later on the main thread, after this call has already returned. A
        // change made right after registering may come before the listener is attached.
        if (listener != null) {
            handler.post(new RegisterListenerTask(this, prefsName, key, listener));
        }
    }

    @Override
    public void registerGlobalListener(String prefsName, PrefChangeListener listener) {
        // A null key selects the broadcaster that reports every key of the file.
        registerListener(prefsName, null, listener);
    }

    @Override
    public void unregisterListener(String prefsName, String key, PrefChangeListener listener) {
        if (listener != null) {
            handler.post(new UnregisterListenerTask(this, prefsName, key, listener));
        }
    }

    @Override
    public void unregisterGlobalListener(String prefsName, PrefChangeListener listener) {
        unregisterListener(prefsName, null, listener);
    }
}
