/*
 * Shows the three ad-config singletons reading one game_ads.prop file served by a local sync
 * server, with values in the remote-config preferences then taking precedence. After the sync, the
 * test polls until the file's values appear. It then writes remote values and reads the getters
 * again without syncing, so each getter must consult the preferences on every call.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.nio.charset.StandardCharsets;

import config.remote.RemoteConfigClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.CoreSyncTest;
import org.welmero.extention.PlanetNeptune;
import org.welmero.server.NeptuneServer;

@RunWith(RobolectricTestRunner.class)
public class GameAdConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAdConfigsTakeASyncedGameAdsFileAndRemoteValuesWin() throws Exception {
        // The instances exist before the file arrives, so they must pick up a later sync rather
        // than keep values read at creation.
        GameAdConfig game = GameAdConfig.getInstance(app);
        BannerAdConfig banner = BannerAdConfig.getInstance(app);
        InterstitialAdConfig inter = InterstitialAdConfig.getInstance(app);
        NeptuneServer server = CoreSyncTest.serve(app);
        server.setConfig(new JSONObject("{files: [{name: 'game_ads.prop'}]}"));
        server.putFile("game_ads.prop", ("enable=1\ngame.ad.load.timeout.second=45\nbanner.enable=1\n"
                + "game.banner.game.ad.source.strategy=local\ninter.enable=1\ngame.inter.start.count=6\n").getBytes(StandardCharsets.UTF_8));
        PlanetNeptune.getInstance().fetchConfig("auto");
        // The sync completes off the test thread, so this polls up to 100 times at 50 ms, five
        // seconds at most, stopping once all three values show.
        for (int i = 0; i < 100 && !(game.isEnabled() && banner.isBannerEnabled() && inter.getStartCount() == 6); i++) {
            Thread.sleep(50);
        }
        server.stop();
        assertTrue(game.isEnabled() && banner.isBannerEnabled() && inter.isInterstitialEnabled());
        assertEquals(45000, game.getLoadTimeoutMillis());
        assertEquals("local", banner.getSourceStrategy());
        assertEquals(6, inter.getStartCount());

        app.getSharedPreferences(RemoteConfigClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("28mcEf", "10").putString("1GdTXQC", "remote").putString("Pa43POI", "8").commit();
        assertEquals(10000, game.getLoadTimeoutMillis());
        assertEquals("remote", banner.getSourceStrategy());
        assertEquals(8, inter.getStartCount());
    }
}
