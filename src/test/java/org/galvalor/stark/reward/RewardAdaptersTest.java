/*
 * Tests the rewarded-video adapters DisplayIoReward, FacebookReward and UnityReward through
 * RewardAdapter.load, using a shared extras map and a recording listener. On load the listener
 * attaches an event listener and shows the ad at once, so a full success reads "[loaded,
 * impressed, rewarded, closed]" and a failure adds the name of its RewardErrorCode. Static
 * switches on the SDK classes choose failures or the available placements, and tearDown restores
 * them. Main-looper idling delivers the callbacks and advances time for timeouts. extras is public
 * so that CachedAdTest can load a FacebookReward too.
 */
package org.galvalor.stark.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;
import com.unity3d.ads.UnityAds;

import io.display.sdk.Controller;

import org.galvalor.stark.reward.adapter.DisplayIoReward;
import org.galvalor.stark.reward.adapter.FacebookReward;
import org.galvalor.stark.reward.adapter.UnityReward;
import org.galvalor.stark.reward.common.RewardTerm;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Both static values persist across tests, so failures go back to 0 and the placement list
        // back to rewardedVideo alone.
        RewardedVideoAd.failWithErrorCode = 0;
        UnityAds.placementIds = new String[]{"rewardedVideo"};
    }

    /**
     * timeout_duration bounds a load at 5000 ms, as the tests that idle 5000 ms show, and
     * FacebookReward refuses a load without it.
     */
    public static Map<String, Object> extras(String placementId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("placement_id", placementId);
        extras.put("session_id", "s1");
        extras.put("timeout_duration", 5000L);
        extras.put("key_interstitial_expire_time", 60000L);
        return extras;
    }

    private RewardAdapter.Listener recorder() {
        return new RewardAdapter.Listener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                events.add("loaded");
                ad.setRewardEventListener(new RewardAd.RewardEventListener() {
                    @Override
                    public void onAdImpressed(RewardAd ad) {
                        events.add("impressed");
                    }

                    @Override
                    public void onAdClicked(RewardAd ad) {
                        events.add("clicked");
                    }

                    @Override
                    public void onAdRewarded(RewardTerm term) {
                        events.add("rewarded");
                    }

                    @Override
                    public void onAdClosed() {
                        events.add("closed");
                    }
                });
                // Showing as soon as the ad loads runs one load through its whole lifecycle, so
                // the impression, reward and close callbacks arrive during the same idle.
                ad.show();
            }

            @Override
            public void onAdFailed(RewardErrorCode errorCode) {
                // name() gives the enum constant, for example NETWORK_TIMEOUT, so failures fit in
                // the same string list as the events.
                events.add(errorCode.name());
            }
        };
    }

    @Test
    public void displayIoLoadsWithTheBootedAppsKeyShowsRewardsAndCloses() {
        DisplayIoReward adapter = new DisplayIoReward();
        adapter.load(app, extras("dio-1"), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, impressed, rewarded, closed]", events.toString());
        adapter.release();
    }

    @Test
    public void displayIoTimesOutALoadThatTheInitializedSdkLeavesUnanswered() {
        // The first load initialises the SDK, and its events are cleared so that only the next two
        // loads are checked.
        new DisplayIoReward().load(app, extras("dio-0"), recorder());
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        // the SDK has one event listener: the later load takes the answers to both
        new DisplayIoReward().load(app, extras("dio-2"), recorder());
        new DisplayIoReward().load(app, extras("dio-3"), recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, impressed, rewarded, closed]", events.toString());
        // dio-2 never gets its own answer, so after 5000 ms its timeout adds NETWORK_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("[loaded, impressed, rewarded, closed, NETWORK_TIMEOUT]", events.toString());
    }

    @Test
    public void displayIoFailsTheLoadOfAnAppWithoutMetaData() throws Exception {
        // Clearing the private initialized flag makes the next load initialise the SDK again, and
        // with the app's metaData removed that load fails with INTERNAL_ERROR.
        Field initialized = Controller.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(Controller.getInstance(), false);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;

        new DisplayIoReward().load(app, extras("dio-4"), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[INTERNAL_ERROR]", events.toString());
    }

    @Test
    public void facebookErrorCodesMapToRewardErrors() {
        // Each code is set just before its own load, and all three are answered in one later idle
        // yet map differently, so the code is read when load is called: 1001 gives
        // NETWORK_NO_FILL, 2001 NETWORK_INVALID_INTERNAL_STATE and 3 UNSPECIFIED.
        RewardedVideoAd.failWithErrorCode = 1001;
        new FacebookReward().load(app, extras("fb-1"), recorder());
        RewardedVideoAd.failWithErrorCode = 2001;
        new FacebookReward().load(app, extras("fb-2"), recorder());
        RewardedVideoAd.failWithErrorCode = 3;
        new FacebookReward().load(app, extras("fb-3"), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[NETWORK_NO_FILL, NETWORK_INVALID_INTERNAL_STATE, UNSPECIFIED]", events.toString());
    }

    @Test
    public void unityLoadsTheGamesPlacementAndRewardsTheShownAd() throws Exception {
        // The game id comes from reward.prop, and the load is given an Activity, because an
        // application context fails with CONTEXT_ERROR, as the last test shows.
        TestSettings.writeProp(app, "reward.prop", "reward.sdk.unity.gameid=1234567\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityReward().load(activity, extras("rewardedVideo"), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, impressed, rewarded, closed]", events.toString());
    }

    @Test
    public void unityLoadsAndAnswersForTheRequestedPlacementOnly() throws Exception {
        TestSettings.writeProp(app, "reward.prop", "reward.sdk.unity.gameid=1234567\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityReward().load(activity, extras("rewardedVideo"), recorder());
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();

        // the default placement is ready; the game has no "bonusVideo"
        new UnityReward().load(activity, extras("bonusVideo"), recorder());
        // Only the 5000 ms timeout answers the bonusVideo load, and a new UnityRewardAd for that
        // placement reports not ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("[NETWORK_TIMEOUT]", events.toString());
        assertFalse(new UnityReward.UnityRewardAd(activity, "1234567", "bonusVideo", "s1", null, 5000, 60000).isReady());
    }

    @Test
    public void releasingAnOlderUnityAdapterLeavesTheNewerLoadItsAnswer() throws Exception {
        TestSettings.writeProp(app, "reward.prop", "reward.sdk.unity.gameid=1234567\n");
        // Both placements exist. Two adapters load laterVideo, and the older one is released
        // before any answer, yet one full run still arrives, for the newer load.
        UnityAds.placementIds = new String[]{"rewardedVideo", "laterVideo"};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityReward older = new UnityReward();
        older.load(activity, extras("laterVideo"), recorder());
        new UnityReward().load(activity, extras("laterVideo"), recorder());
        older.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, impressed, rewarded, closed]", events.toString());
    }

    @Test
    public void unityNeedsAnActivityAndFacebookATimeout() {
        // Both fail without any idle: an application context gives CONTEXT_ERROR, and a missing
        // timeout_duration gives INVALID_PARAMETER.
        new UnityReward().load(app, extras("rewardedVideo"), recorder());
        Map<String, Object> noTimeout = extras("rewardedVideo");
        noTimeout.remove("timeout_duration");
        new FacebookReward().load(app, noTimeout, recorder());

        assertEquals("[CONTEXT_ERROR, INVALID_PARAMETER]", events.toString());
    }
}
