package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.bridevo.sharedpref.ChannelPrefs;
import org.welmero.stat.StatFormatter;
import org.welmero.stat.StatReporter;

/**
 * Keeps first-install and last-update version codes in "neptuneplus_pref" and flags fresh installs
 * and upgrades.
 */
public class VersionTracker {
    /**
     * Set on first run or version change; the first sync runs after that skip their random delay.
     */
    static boolean isFreshOrUpgraded = false;
    
    // Takes over the install version kept in the "obvabex" preferences when it differs from the current one.
    private static boolean restoreInstallVersion(final Context context, final SharedPreferences sharedPreferences, final int versionCode) {
        final long keptVersion = context.getSharedPreferences("obvabex", 0).getLong("sp_last_last_update_ins_vc", 0L);
        // Zero means nothing is kept and an equal value needs no takeover. Returns true only when
        // it wrote the values.
        if (keptVersion != 0L && keptVersion != versionCode) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("sp_last_update_ins_vc", keptVersion);
            edit.putLong("sp_last_last_update_ins_vc", keptVersion);
            edit.putLong("key_first_use_a_l_time", System.currentTimeMillis());
            edit.putLong("sp_first_ins_vc", keptVersion);
            edit.commit();
            return true;
        }
        return false;
    }
    
    /**
     * versionCode is the current version code.
     */
    public static void checkVersion(final Context context, final int versionCode) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("neptuneplus_pref", 0);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        // No version stored yet: restore it, or treat an existing install as the previous version
        if (sharedPreferences.getLong("sp_last_update_ins_vc", 0L) == 0L) {
            final boolean restoreInstallVersion = restoreInstallVersion(context, sharedPreferences, versionCode);
            // A version of 1 has no previous one. For versionCode = 42 this stores 41, and the check below
            // sees 41 != 42 as an upgrade.
            if (versionCode > 1 && !restoreInstallVersion && !TextUtils.isEmpty(ChannelPrefs.getInstallChannel(context))) {
                long firstInstallTime = System.currentTimeMillis();
                try {
                    // Keeps the current time if the package lookup throws.
                    firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                }
                catch (Exception ex) {
                }
                final long previousVersion = versionCode - 1;
                final SharedPreferences.Editor edit2 = sharedPreferences.edit();
                edit2.putLong("sp_last_update_ins_vc", previousVersion);
                edit2.putLong("sp_last_last_update_ins_vc", previousVersion);
                edit2.putLong("key_first_use_a_l_time", firstInstallTime);
                edit2.putLong("sp_first_ins_vc", previousVersion);
                edit2.commit();
            }
        }
        // Re-read, because the writes above may have filled it.
        final long lastVersion = sharedPreferences.getLong("sp_last_update_ins_vc", 0L);
        // Still zero means a fresh install, so every marker is set to versionCode.
        if (lastVersion == 0L) {
            VersionTracker.isFreshOrUpgraded = true;
            edit.putLong("sp_first_ins_vc", versionCode);
            edit.putLong("sp_last_update_ins_vc", versionCode);
            edit.putLong("sp_last_last_update_ins_vc", versionCode);
            edit.putLong("key_first_use_a_l_time", System.currentTimeMillis());
            edit.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            edit.commit();
            return;
        }
        // Any change, including a lower code, counts. The old code becomes last-last, and the run
        // and success times of tasks 1001 and 1002 are reset to -1.
        if (lastVersion != versionCode) {
            VersionTracker.isFreshOrUpgraded = true;
            edit.putLong("sp_last_update_ins_vc", versionCode);
            edit.putLong("sp_last_last_update_ins_vc", lastVersion);
            edit.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            edit.putLong("key_u_first_use_a_l_time", System.currentTimeMillis());
            edit.putLong(PeriodicTask.prefKey("pref_pre_last_run_time", 1001), -1L);
            edit.putLong(PeriodicTask.prefKey("pref_pre_last_run_time", 1002), -1L);
            edit.putLong(PeriodicTask.prefKey("pref_pre_last_success_time", 1001), -1L);
            edit.putLong(PeriodicTask.prefKey("pref_pre_last_success_time", 1002), -1L);
            edit.commit();
            // Reports the old and new version codes with the channel and the installer package.
            StatReporter.report(67285109, StatFormatter.format("upgrade", ChannelPrefs.getCurrentChannel(context), context.getPackageManager().getInstallerPackageName(context.getPackageName()), lastVersion, versionCode, context.getPackageName()), false);
        }
    }
    
    /**
     * One-time copy of gp_url and the stored channel from the "obvabex" preferences. The
     * key_m_d_r_chl_f_gu flag makes later calls return at once.
     */
    public static void migratePrefs(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("neptuneplus_pref", 0);
        if (sharedPreferences.getBoolean("key_m_d_r_chl_f_gu", false)) {
            return;
        }
        final SharedPreferences obvabexPrefs = context.getSharedPreferences("obvabex", 0);
        // Fills gp_url only when ChannelPrefs has none, so an existing value is never overwritten.
        if (TextUtils.isEmpty(ChannelPrefs.getGpUrl(context))) {
            final String gpUrl = obvabexPrefs.getString("gp_url", "");
            if (!TextUtils.isEmpty(gpUrl)) {
                ChannelPrefs.setGpUrl(context, gpUrl);
            }
        }
        final String currentChannel = ChannelPrefs.getCurrentChannel(context);
        final String savedChannel = obvabexPrefs.getString("m_s_p", "");
        final String storedChannel = ChannelPrefs.getStoredChannel(context);
        // Replaces the stored channel with m_s_p only if the stored one still equals the current
        // channel and m_s_p differs from it.
        if (!TextUtils.isEmpty(savedChannel) && !TextUtils.isEmpty(storedChannel) && storedChannel.equals(currentChannel) && !savedChannel.equals(currentChannel)) {
            ChannelPrefs.setStoredChannel(context, savedChannel);
        }
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        // The flag is set even when nothing was copied.
        edit.putBoolean("key_m_d_r_chl_f_gu", true);
        edit.commit();
    }
}
