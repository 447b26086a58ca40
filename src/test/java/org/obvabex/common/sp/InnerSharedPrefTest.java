/*
 * Checks two ways of writing through InnerSharedPref, which is built from a context and a file
 * name. In the first test, values saved with commit are read back through InnerSharedPref itself.
 * In the second, values saved with apply are read back from the ordinary SharedPreferences file of
 * the same name. Both tests fill the editor through write and check the values through
 * assertAllRead, so a new key has to be added to both helpers.
 */
package org.obvabex.common.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InnerSharedPrefTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element set stored under "set"; assertAllRead compares it with equals, so the
     * read-back set only needs the same contents, not the same instance.
     */
    private final Set<String> set = Collections.singleton("a");

    private static void write(SharedPreferences.Editor editor, Set<String> set) {
        editor.putString("s", "text").putInt("i", 3).putLong("l", 4L).putFloat("f", 1.5f)
                .putBoolean("b", true).putStringSet("set", set);
    }

    private void assertAllRead(SharedPreferences prefs) {
        assertEquals("text", prefs.getString("s", null));
        assertEquals(3, prefs.getInt("i", 0));
        assertEquals(4L, prefs.getLong("l", 0L));
        // A delta of 0 works because 1.5f is exactly representable as a float.
        assertEquals(1.5f, prefs.getFloat("f", 0f), 0f);
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(set, prefs.getStringSet("set", null));
    }

    @Test
    public void commitIsReadBack() {
        InnerSharedPref prefs = new InnerSharedPref(context, "inner_commit");
        SharedPreferences.Editor editor = prefs.edit();
        write(editor, set);
        assertTrue(editor.commit());
        assertAllRead(prefs);
    }

    @Test
    public void applyReachesTheFile() throws Exception {
        InnerSharedPref prefs = new InnerSharedPref(context, "inner_apply");
        SharedPreferences.Editor editor = prefs.edit();
        write(editor, set);
        editor.apply();
        // Opening the file through the context by the same name with MODE_PRIVATE checks that
        // apply wrote into that preferences file.
        SharedPreferences file = context.getSharedPreferences("inner_apply", Context.MODE_PRIVATE);
        // apply may finish later, so this polls up to 500 times with 10 ms sleeps, about five
        // seconds, for "set", the last key written. After a timeout, assertAllRead still runs and
        // fails.
        for (int i = 0; i < 500 && !file.contains("set"); i++) {
            Thread.sleep(10);
        }
        assertAllRead(file);
    }
}
