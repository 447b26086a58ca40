/*
 * Robolectric tests of the notification-clean ad loaders. Each test resets the loader and config
 * singletons and writes a .prop file that sets an ad source strategy. It then triggers a load,
 * drains the main looper and checks what the shared callback collected. Loads deliver their answer
 * through the main looper, so idle() must run before results are read. Once an ad is held, a later
 * request answers synchronously.
 */
package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.lormetor.notify.clean.ad.AdCallback;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.ad.NotifyBoostAdsConfig;
import org.lormetor.notify.clean.ad.NotifyCleanAdCache;
import org.lormetor.notify.clean.ad.NotifyCleanAdLoader;
import org.lormetor.notify.clean.ad.NotifyCleanRewardAdLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanAdLoaderTest {
    private Application app;
    /**
     * Holds both NativeAd and NativeErrorCode objects in the order the callbacks arrive, so index
     * 0 is always the first answer and the tests cast by the type they expect.
     */
    private final List<Object> results = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onAdLoaded(NativeAd ad) {
            results.add(ad);
        }

        @Override
        public void onAdFailed(NativeErrorCode error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // These classes keep singletons in static instance fields that Robolectric carries between
        // tests; dropping them makes each test read its own freshly written prop file.
        TestSetup.reset(NotifyBoostAdsConfig.class, NotifyCleanAdLoader.class, NotifyCleanRewardAdLoader.class,
                NotifyCleanAdCache.class, CleanConfig.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsWithTheBoostSettingsHoldsAndReusesTheAd() throws Exception {
        // The loaded ad's title is expected to carry the same tag as the strategy entry, which is
        // how the tests tell which source answered.
        TestSettings.writeProp(app, "notify_boost_ads.prop", "stark.ad.source.strategy=bat:nc-boost:1\n");
        NotifyCleanAdLoader loader = NotifyCleanAdLoader.getInstance(app);

        loader.requestAd(callback);
        // Without idling the main looper the load's answer would not yet have reached the
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd ad = (NativeAd) results.get(0);
        assertEquals("Ad nc-boost", ad.getStaticNativeAd().getTitle());
        assertSame(ad, loader.getAd());

        // After release() a second request answers with the identical ad object and without any
        // idle, so release keeps the held ad for reuse.
        loader.release();
        loader.requestAd(callback);
        assertSame(ad, results.get(1));
    }

    @Test
    public void withoutAdSourcesTheCallerHearsTheFailure() {
        // No prop file is written, so there is no ad source and the callback receives exactly one
        // error code.
        NotifyCleanAdLoader.getInstance(app).requestAd(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(NativeErrorCode.class, results.get(0).getClass());
    }

    @Test
    public void theCleanScreenRequestsTheRewardAdFromTheAdsPartAndItIsHeld() throws Exception {
        TestSettings.writeProp(app, "notify_clean.prop", "stark.full.ad.source.strategy=bat:nc-reward:1\n");
        // Creating the clean screen starts the reward ad load; after idling, the reward loader
        // holds the ad, so the next requestAd answers synchronously.
        Robolectric.buildActivity(NotifyCleanMiddleActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        NotifyCleanRewardAdLoader.getInstance(app).requestAd(callback);
        assertEquals("Ad nc-reward", ((NativeAd) results.get(0)).getStaticNativeAd().getTitle());
    }

    @Test
    public void aShownResultAdIsReplacedWhenTheCleanScreenOpensAgain() throws Exception {
        TestSettings.writeProp(app, "notify_clean.prop", "ad.enable=1\nstark.full.ad.source.strategy=bat:nc-result:1\n");
        ActivityController<NotifyCleanMiddleActivity> first = Robolectric.buildActivity(NotifyCleanMiddleActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd shown = NotifyCleanAdCache.getInstance(app).getNativeAd();
        // Recording an impression marks the cached ad as shown; destroying the first screen and
        // opening a new one is then expected to fill the cache with a different ad.
        shown.getStaticNativeAd().recordImpression(null);
        first.destroy();

        Robolectric.buildActivity(NotifyCleanMiddleActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd next = NotifyCleanAdCache.getInstance(app).getNativeAd();
        assertNotNull(next);
        assertNotSame(shown, next);
    }
}
