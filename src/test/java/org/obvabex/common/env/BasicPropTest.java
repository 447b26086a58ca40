/*
 * Robolectric tests of BasicProp reading a .prop file from the app's files directory. Present
 * values are returned typed. Keys that are missing or fail to parse yield the caller's default,
 * and a part with no file returns null or the defaults.
 */
package org.obvabex.common.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicPropTest {

    private static BasicProp open(Context context, String name) {
        // An anonymous subclass with no overrides is enough to open any file name.
        return new BasicProp(context, name) {
        };
    }

    @Test
    public void readsTheFilesValuesAndDefaultsForKeysItLacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSettings.writeProp(context, "part.prop", "count=5\ntimeout=2.5\nname=card\ncount.bad=x\n");
        BasicProp prop = open(context, "part.prop");
        assertEquals(5, prop.getInt("count", 1));
        assertEquals(2.5f, prop.getFloat("timeout", 0f), 0f);
        assertEquals("card", prop.get("name"));
        assertEquals(9L, prop.getLong("missing", 9L));
        // "x" cannot be read as an int, so the default 3 comes back instead of an error.
        assertEquals(3, prop.getInt("count.bad", 3));
    }

    @Test
    public void aPartWithoutItsFileRunsOnDefaults() {
        BasicProp prop = open(RuntimeEnvironment.getApplication(), "absent.prop");
        // With no file at all, a key without a default reads as null.
        assertNull(prop.get("count"));
        assertEquals(7, prop.getInt("count", 7));
        assertEquals("d", prop.get("name", "d"));
    }
}
