/*
 * Covers the popup module's configuration, its layout rotation index and its ad preloader. The
 * config test writes two prop files and one override through TestSettings, then resets both config
 * singletons so they read the new values. The rotation test walks PopupState's index through an
 * advance, a wrap and a reset. The preload test sets a single strategy, expects one ready callback
 * and one ad, then expects a second preload inside the interval to yield nothing.
 */
package org.selrera.popup.module.scene.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selrera.popup.module.scene.popup.config.AdConfig;
import org.selrera.popup.module.scene.popup.config.SceneConfig;
import org.selrera.popup.module.scene.popup.preload.NativeAdPreloader;
import org.selrera.popup.module.scene.popup.state.PopupState;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsComeFromTheirPropFilesWithOverrides() throws Exception {
        TestSettings.writeProp(app, "t_p_p_a.prop", "ad.timeout.sec=7\nad.bestwaitting.sec=2\nad.strategy.first=imb:1:1\n");
        TestSettings.writeProp(app, "t_p_p_c.prop", "t.i.t=200,200\nq.a.e=3\n");
        TestSettings.override(app, "WaPm2pS", "9");
        // Both reset calls drop the cached instances so getInstance reads the files just written
        // instead of values kept from an earlier test.
        AdConfig.reset(app);
        SceneConfig.reset(app);

        AdConfig ads = AdConfig.getInstance(app);
        // The override gives 9 and beats the 7 in the file.
        assertEquals(9, ads.getTimeoutSec());
        // The file value is in seconds and is read back in milliseconds: 2 becomes 2000.
        assertEquals(2000, ads.getBestWaitingMs());
        assertEquals("imb:1:1", ads.getFirstStrategy());
        // Set in neither file, so the expected value is the default of 20 minutes, 1,200,000 ms.
        assertEquals(20 * 60000, ads.getIntervalMs());
        SceneConfig scene = SceneConfig.getInstance(app);
        // The two-part value "200,200" is expected to read as a trigger interval of 200.
        assertEquals(200, scene.getTriggerIntervalSec());
        assertEquals(3, scene.getMaxFailCount());
    }

    @Test
    public void layoutRotationWrapsPastTheLastLayoutToTheFirstStrategy() {
        // From hit index 2, advancing gives 3; from 3 it wraps to 1, not 0. resetIndex alone gives
        // 0.
        PopupState.saveHitIndex(app, 2);
        PopupState.advanceIndex(app);
        assertEquals(3, PopupState.getCurrentIndex(app));
        PopupState.saveHitIndex(app, 3);
        PopupState.advanceIndex(app);
        assertEquals(1, PopupState.getCurrentIndex(app));
        PopupState.resetIndex(app);
        assertEquals(0, PopupState.getCurrentIndex(app));
    }

    @Test
    public void preloadGivesOneFreshAdAndWaitsForTheIntervalBeforeTheNext() throws Exception {
        TestSettings.writeProp(app, "t_p_p_a.prop", "ad.strategy=bat:pop1:1\n");
        AdConfig.reset(app);
        final List<String> ready = new ArrayList<>();
        NativeAdPreloader.AdReadyListener listener = new NativeAdPreloader.AdReadyListener() {
            @Override
            public void onAdReady() {
                ready.add("ready");
            }
        };
        NativeAdPreloader preloader = NativeAdPreloader.getInstance(app);

        preloader.preloadAd(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        NativeAd ad = preloader.pollAd();
        assertNotNull(ad);
        assertEquals(CustomEventType.BAT_NATIVE, ad.getCustomEventType());
        // pollAd hands the ad out only once, and a second poll returns null.
        assertNull(preloader.pollAd());

        // A second preload straight after gives no new ready call and no ad, because the interval
        // has not yet elapsed.
        preloader.preloadAd(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        assertNull(preloader.pollAd());
        assertTrue(!AdConfig.getInstance(app).isIntervalElapsed());
    }
}
