/*
 * Checks the native-ad manager's limits under a config override. A loaded ad is kept, and a second
 * load inside the interval leaves the same object in place. canShowAd turns true once the last
 * load is seven hours old. A count of two shows within a day blocks loading until the last show is
 * over a day old.
 */
package org.welberia.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.galvalor.stark.nativeads.NativeAd;
import org.junit.Before;
import org.junit.Test;
import org.welberia.callshow.module.NativeAdManager;

public class NativeAdManagerTest extends CallShowTestBase {

    /**
     * HOUR is a long, so products such as 25 * HOUR are computed in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private SharedPreferences prefs;
    private NativeAdManager manager;

    @Before
    public void cardStrategy() {
        // The override value carries p1, and the loaded ad's title is expected to read Ad p1.
        override("xa2ZSX0", "bat:p1:1");
        prefs = app.getSharedPreferences("call_show", Context.MODE_PRIVATE);
        manager = NativeAdManager.getInstance(app);
    }

    @Test
    public void keepsTheLoadedAdAndWaitsOutTheLoadInterval() {
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd ad = manager.getAd();
        assertEquals("Ad p1", ad.getStaticNativeAd().getTitle());

        assertFalse(manager.canShowAd());
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, manager.getAd());

        // Backdating the last load by seven hours is enough for canShowAd to turn true; the test
        // does not fix the exact interval.
        prefs.edit().putLong("ap_key_last_load_ad_time", System.currentTimeMillis() - 7 * HOUR).commit();
        assertTrue(manager.canShowAd());
    }

    @Test
    public void twoShowsADayStopLoadingUntilTheDayIsOver() {
        // A count of 2 with the last show an hour ago reaches the daily limit, so loadAd leaves
        // getAd null.
        prefs.edit().putInt("ap_key_last_show_ad_count", 2).putLong("ap_key_last_show_ad_time", System.currentTimeMillis() - HOUR).commit();
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getAd());

        prefs.edit().putLong("ap_key_last_show_ad_time", System.currentTimeMillis() - 25 * HOUR).commit();
        assertTrue(manager.canShowAd());
    }
}
