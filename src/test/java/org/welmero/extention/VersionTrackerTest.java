/*
 * Robolectric tests of how the app's start records its version codes in neptuneplus_pref and
 * reports an upgrade as an analytics event. They also cover how migratePrefs copies the old gp_url
 * only while the key_m_d_r_chl_f_gu flag is unset.
 */
package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import core.remote.ServiceBinder;

import org.bridevo.sharedpref.ChannelPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.stat.StatReporter;
import org.zenlatec.analytics.AnalyticsServiceTest;

@RunWith(RobolectricTestRunner.class)
public class VersionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartMarksAFreshInstallAndAStartWithANewVersionCodeReportsTheUpgrade() throws Exception {
        // After Robolectric's start of version 1, both the first-install code and the last-update
        // code must be 1.
        SharedPreferences prefs = app.getSharedPreferences("neptuneplus_pref", 0);
        assertEquals(1L, prefs.getLong("sp_first_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_last_update_ins_vc", 0L));
        // The analytics service is offered and bound first, so the event that the second start
        // logs can be kept and read back.
        AnalyticsServiceTest.offerService(app);
        ServiceBinder.connect(app, "test");
        shadowOf(Looper.getMainLooper()).idle();
        // the new version's process: no statistics logger until its start sets one
        StatReporter.setLogger(null);
        // Raising versionCode to 2 and running onCreate again acts as the start of an upgraded
        // app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;

        app.onCreate();
        AnalyticsServiceTest.drain();

        // The upgrade must be kept as an event named neptune with code 67285109; the last-update
        // code becomes 2, the old 1 moves to last-last, and first install stays 1.
        assertTrue(String.valueOf(AnalyticsServiceTest.keptEvents(app)).contains("event\tneptune\t0\t67285109\t"));
        assertEquals(2L, prefs.getLong("sp_last_update_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_last_last_update_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_first_ins_vc", 0L));
    }

    @Test
    public void migrationCopiesTheOldGpUrlOnce() {
        SharedPreferences prefs = app.getSharedPreferences("neptuneplus_pref", 0);
        assertTrue(prefs.getBoolean("key_m_d_r_chl_f_gu", false));
        // With the flag removed, migratePrefs copies obvabex's gp_url and sets the flag again.
        prefs.edit().remove("key_m_d_r_chl_f_gu").commit();
        app.getSharedPreferences("obvabex", 0).edit().putString("gp_url", "market://old").commit();
        VersionTracker.migratePrefs(app);
        assertEquals("market://old", ChannelPrefs.getGpUrl(app));

        // The flag is now set, so a second call must not copy the new URL, and the empty value
        // just stored stays.
        app.getSharedPreferences("obvabex", 0).edit().putString("gp_url", "market://new").commit();
        ChannelPrefs.setGpUrl(app, "");
        VersionTracker.migratePrefs(app);
        assertEquals("", ChannelPrefs.getGpUrl(app));
        assertTrue(app.getSharedPreferences("neptuneplus_pref", 0).getBoolean("key_m_d_r_chl_f_gu", false));
    }
}
