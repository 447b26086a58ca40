package org.welmero.extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.bridevo.sharedpref.ChannelPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartMarksAFreshInstallAndANewVersionCodeIsAnUpgrade() {
        SharedPreferences prefs = app.getSharedPreferences("neptuneplus_pref", 0);
        assertEquals(1L, prefs.getLong("sp_first_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_last_update_ins_vc", 0L));
        prefs.edit().putLong(PeriodicTask.prefKey("pref_pre_last_run_time", 1001), 5L).commit();

        VersionTracker.checkVersion(app, 2);

        assertEquals(2L, prefs.getLong("sp_last_update_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_last_last_update_ins_vc", 0L));
        assertEquals(1L, prefs.getLong("sp_first_ins_vc", 0L));
        assertEquals(-1L, prefs.getLong(PeriodicTask.prefKey("pref_pre_last_run_time", 1001), 0L));
    }

    @Test
    public void migrationCopiesTheOldGpUrlOnce() {
        SharedPreferences prefs = app.getSharedPreferences("neptuneplus_pref", 0);
        assertTrue(prefs.getBoolean("key_m_d_r_chl_f_gu", false));
        prefs.edit().remove("key_m_d_r_chl_f_gu").commit();
        app.getSharedPreferences("obvabex", 0).edit().putString("gp_url", "market://old").commit();
        VersionTracker.migratePrefs(app);
        assertEquals("market://old", ChannelPrefs.getGpUrl(app));

        app.getSharedPreferences("obvabex", 0).edit().putString("gp_url", "market://new").commit();
        ChannelPrefs.setGpUrl(app, "");
        VersionTracker.migratePrefs(app);
        assertEquals("", ChannelPrefs.getGpUrl(app));
        assertTrue(app.getSharedPreferences("neptuneplus_pref", 0).getBoolean("key_m_d_r_chl_f_gu", false));
    }
}
