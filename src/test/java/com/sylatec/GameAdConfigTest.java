package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import config.remote.RemoteConfigClient;

import org.obvabex.common.env.TestSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAdConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAdConfigsReadTheLatestGameAdsFileAndRemoteValuesWin() throws Exception {
        TestSettings.writeProp(app, "game_ads.prop", "enable=1\ngame.ad.load.timeout.second=45\nbanner.enable=1\n"
                + "game.banner.game.ad.source.strategy=local\ninter.enable=1\ngame.inter.start.count=6\n");
        GameAdConfig game = GameAdConfig.getInstance(app);
        BannerAdConfig banner = BannerAdConfig.getInstance(app);
        InterstitialAdConfig inter = InterstitialAdConfig.getInstance(app);
        game.reload();
        banner.reload();
        inter.reload();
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
