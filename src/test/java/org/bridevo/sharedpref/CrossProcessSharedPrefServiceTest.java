/*
 * Binds CrossProcessSharedPrefService in-process and calls its PrefService interface, both through
 * asInterface and as the raw binder object. Each typed put and get, the map and bundle puts, the
 * CursorWindow dump, remove, contains and clear must act on the named SharedPreferences file. A
 * second case registers one per-key and one per-file listener, checks which changes each hears,
 * and checks that unregistering stops delivery. Every call names the preferences file first, here
 * p.
 */
package org.bridevo.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossProcessSharedPrefServiceTest {
    private Context context;
    private PrefService service;
    private PrefService local;

    @Before
    public void bind() {
        context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CrossProcessSharedPrefService.class);
        // resolveService returns null unless the service is declared in the manifest.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        IBinder binder = Robolectric.buildService(CrossProcessSharedPrefService.class, intent).create().get().onBind(intent);
        service = PrefService.asInterface(binder);
        // The same binder is also cast directly, which works because the service's binder object
        // itself implements PrefService.
        local = (PrefService) binder;
    }

    @Test
    public void everyCallReachesThePreferencesOfTheService() throws Exception {
        service.putString("p", "s", "text");
        service.putInt("p", "i", 7);
        // 1L << 40 = 1,099,511,627,776, beyond int range, so this checks a true long round trip.
        service.putLong("p", "l", 1L << 40);
        service.putFloat("p", "f", 1.5f);
        service.putBoolean("p", "b", true);
        service.putStringList("p", "list", Arrays.asList("x", "y"));
        // putMap writes each entry as its own key in p, so m reads back as an int.
        service.putMap("p", Collections.singletonMap("m", 3));
        Bundle bundle = new Bundle();
        bundle.putBoolean("bb", true);
        // putBundle likewise stores the bundle's entries, here bb.
        service.putBundle("p", bundle);

        SharedPreferences prefs = context.getSharedPreferences("p", Context.MODE_PRIVATE);
        assertEquals("text", prefs.getString("s", null));
        assertEquals(3, prefs.getInt("m", 0));
        assertTrue(prefs.getBoolean("bb", false));
        assertEquals("text", service.getString("p", "s", "def"));
        // A missing key returns the given default.
        assertEquals("def", service.getString("p", "none", "def"));
        assertEquals(7, service.getInt("p", "i", 0));
        assertEquals(1L << 40, service.getLong("p", "l", 0));
        assertEquals(1.5f, service.getFloat("p", "f", 0), 0);
        assertTrue(service.getBoolean("p", "b", false));
        assertEquals(new HashSet<>(Arrays.asList("x", "y")), new HashSet<>(service.getStringList("p", "list")));
        // A missing list key gives null, not an empty list.
        assertNull(service.getStringList("p", "none"));

        // Robolectric's native CursorWindow cannot be parcelled (no ashmem), so the window is read
        // from the service object itself.
        CursorWindow window = local.queryWindow("p");
        Map<String, String> rows = new HashMap<>();
        for (int row = 0; row < window.getNumRows(); row++) {
            rows.put(window.getString(row, 0), window.getString(row, 1));
        }
        // Eight rows, one per key written above: s, i, l, f, b, list, m and bb. Column 0 holds the
        // key and column 1 the value as a string, so the int 7 reads "7".
        assertEquals(8, rows.size());
        assertEquals("7", rows.get("i"));

        service.remove("p", "s");
        assertFalse(service.contains("p", "s"));
        assertTrue(service.contains("p", "i"));
        service.clear("p");
        // clear leaves no keys at all in p.
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void changesReachRegisteredListenersUntilUnregistered() throws Exception {
        List<String> heard = new ArrayList<>();
        PrefChangeListener keyListener = new PrefChangeListener.Stub() {
            @Override
            public void onPrefChanged(String prefsName, String key) {
                heard.add("key:" + prefsName + "/" + key);
            }
        };
        PrefChangeListener globalListener = new PrefChangeListener.Stub() {
            @Override
            public void onPrefChanged(String prefsName, String key) {
                heard.add("all:" + prefsName + "/" + key);
            }
        };
        // The key listener is registered for watched only, and the global one for every key in p.
        service.registerListener("p", "watched", keyListener);
        service.registerGlobalListener("p", globalListener);
        // Idling after registering and after writes lets callbacks posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();

        service.putInt("p", "watched", 1);
        service.putInt("p", "other", 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Sorted so that the check does not depend on which listener hears first.
        Collections.sort(heard);
        // Three calls: both keys reach the global listener, and only watched reaches the key
        // listener.
        assertEquals(Arrays.asList("all:p/other", "all:p/watched", "key:p/watched"), heard);

        heard.clear();
        service.unregisterListener("p", "watched", keyListener);
        service.unregisterGlobalListener("p", globalListener);
        shadowOf(Looper.getMainLooper()).idle();
        service.putInt("p", "watched", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After both listeners are unregistered, a write to watched reaches neither.
        assertTrue(heard.isEmpty());
    }
}
