package org.galvalor.settings.local;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigProviderTest {

    @Test
    public void aStoredOverrideWinsOverTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        LocalConfigProvider provider = new LocalConfigProvider();
        assertEquals(30, provider.resolve(context, "k1", 30));
        context.getSharedPreferences(LocalConfigProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString("k1", "45").putString("k2", "text").putString("k3", "x1").commit();
        assertEquals(45, provider.resolve(context, "k1", 30));
        assertEquals(45L, provider.getLongWithNewUser(context, "k1", 5L));
        assertEquals("text", provider.resolve(context, "k2", "n2", "def"));
        // an override that is no number leaves the default
        assertEquals(7, provider.getInt(context, "k3", 7));
    }
}
