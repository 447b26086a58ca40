/*
 * Exercises NativeAdLoader across its ad sources. Strategy strings list source entries, with ';'
 * separating the levels that are tried in turn; each result reaches a NativeAdListener that
 * appends it to a list, and idling the main looper delivers them. Family offers come from a local
 * OfferServer, whose URL is stored in StarkSharedPref after ZurichLib's instance is cleared.
 * Silent ServerSockets that accept a connection but never answer are used to show timeouts.
 * startLoad, useOfferServer and awaitResults are public static, so CachedAdTest reuses them.
 */
package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.mnt.MntLib;

import org.calnelix.zurich.ZurichLib;
import org.calnelix.zurich.server.OfferServer;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.share.StarkSharedPref;
import org.galvalor.stark.support.adbase.StarkAdSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @After
    public void tearDown() {
        // These static failure switches outlive a test, so they are cleared to let later loads
        // succeed.
        MntLib.failWith = null;
        com.inmobi.ads.InMobiBanner.failWith = null;
    }

    /** Starts a load of unitId by strategy, 5 s a source; the ad or error code goes to results. */
    public static NativeAdLoader startLoad(Context context, String unitId, String strategy, boolean parallel,
                                           final List<Object> results) {
        // Both overloads share the listener setup; this one fixes 5000 ms per source and sets only
        // the parallel-request option.
        return startLoad(context, unitId, strategy, 5000,
                new NativeAdOptions.Builder().setParallelRequest(parallel), results);
    }

    private static NativeAdLoader startLoad(Context context, String unitId, String strategy, long timeoutMs,
                                            NativeAdOptions.Builder options, final List<Object> results) {
        NativeAdLoader loader = new NativeAdLoader.Builder(context, unitId)
                .forNativeAdSourcesByStrategy(strategy, timeoutMs)
                .withNativeAdOptions(options.build())
                .build();
        // Successes and failures land in the same list, so tests tell them apart by type: a
        // NativeAd or a NativeErrorCode.
        loader.setNativeAdListener(new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                results.add(nativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                results.add(errorCode);
            }
        });
        loader.loadAd();
        return loader;
    }

    /** Points the offer fetches at url, with a new ZurichLib: it keeps the app it was first made for. */
    public static void useOfferServer(Context context, String url) throws Exception {
        // The instance field is private, so it is reached by reflection, and set passes null as
        // the target because the field is static.
        Field instance = ZurichLib.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StarkSharedPref.setString(context, "zurich.server.url", url);
    }

    /** Runs the main looper until results holds count answers, for at most 20 s. */
    public static void awaitResults(List<Object> results, int count) throws InterruptedException {
        // 1000 rounds of a 20 ms sleep cap the wait near 20 s. The sleep lets network fetches
        // progress, and idle then runs the callbacks they posted. On timeout it returns quietly,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load(String unitId, String strategy) {
        // Loads run with parallel requests, and one idle delivers any answer already posted to the
        // main looper.
        startLoad(app, unitId, strategy, true, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topSourceWinsAndTheSpareAdWaitsInTheCache() {
        // Only one answer reaches the listener, the BAT ad, while the InMobi banner loaded
        // alongside it is kept as a spare under the unit id with 0 appended, "unit-a0".
        load("unit-a", "imb:42:1;bat:p1:3");

        assertEquals(1, results.size());
        NativeAd ad = (NativeAd) results.get(0);
        assertEquals(CustomEventType.BAT_NATIVE, ad.getCustomEventType());
        assertEquals("Ad p1", ad.getStaticNativeAd().getTitle());
        NativeAd spare = NativeAdCache.getInstance().takeAd("unit-a0");
        assertEquals(CustomEventType.INMOBI_BANNER, spare.getCustomEventType());
        assertTrue(spare.isBanner());
    }

    @Test
    public void familyOffersComeFromTheOfferServerInTurn() throws Exception {
        try (OfferServer server = new OfferServer()) {
            useOfferServer(app, server.getUrl());
            // Two loads of the same position get successive offers from the server: App 1, then
            // App 2.
            load("unit-f", "fr:pos1:1");
            load("unit-f", "fr:pos1:1");
            // The offer fetches go over the network, so the looper is idled in a loop until both
            // answers arrive, and only then does the server close.
            awaitResults(results, 2);
        }

        assertEquals(CustomEventType.FAMILY_APP_RECOMMEND, ((NativeAd) results.get(0)).getCustomEventType());
        assertEquals("App 1 for pos1", ((NativeAd) results.get(0)).getStaticNativeAd().getTitle());
        assertEquals("App 2 for pos1", ((NativeAd) results.get(1)).getStaticNativeAd().getTitle());
    }

    @Test
    public void aSilentOfferServerTimesOutTheSourceAndFreesTheNextFetch() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             OfferServer server = new OfferServer()) {
            // The silent socket accepts the loader's connection but never replies, so the offer
            // fetch hangs.
            useOfferServer(app, "http://127.0.0.1:" + silent.getLocalPort() + "/offers");
            load("unit-s", "fr:pos-s:1");
            // accept waits at most 5 s for the fetch, so the test fails instead of hanging if no
            // fetch comes.
            silent.setSoTimeout(5000);
            Socket fetch = silent.accept();
            // The 5000 ms source timeout fires exactly at its boundary: nothing at 4999 ms, and
            // NETWORK_NO_FILL at 5000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
            assertTrue(results.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(Collections.singletonList(NativeErrorCode.NETWORK_NO_FILL), results);

            // the hung fetch ends at its read timeout, and the next one reaches the server
            StarkSharedPref.setString(app, "zurich.server.url", server.getUrl());
            load("unit-s", "fr:pos-s:1");
            awaitResults(results, 2);
            fetch.close();
        }
        // The real server serves App 1, its first offer for pos-s, to the second load.
        assertEquals("App 1 for pos-s", ((NativeAd) results.get(1)).getStaticNativeAd().getTitle());
    }

    @Test
    public void everySourceFailingGivesNoFill() {
        // Both named sources are set to fail, so the load ends in one NETWORK_NO_FILL and no spare
        // is cached.
        MntLib.failWith = "no ads";
        com.inmobi.ads.InMobiBanner.failWith = InMobiAdRequestStatus.StatusCode.SERVER_ERROR;

        load("unit-b", "bat:p1:2,imb:42:1,nosuch:x:1");

        assertEquals(1, results.size());
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, results.get(0));
        assertNull(NativeAdCache.getInstance().peekAd("unit-b0"));
    }

    @Test
    public void sequentialLevelsFallThroughToTheNextSource() {
        MntLib.failWith = "no ads";
        // isLoading is already true straight after loadAd, before any idle, because the answers
        // come through the main looper.
        NativeAdLoader loader = startLoad(app, "unit-c", "bat:p1:1;imb:42:1", false, results);
        assertTrue(loader.isLoading());
        shadowOf(Looper.getMainLooper()).idle();

        // The bat source fails through MntLib, so the second level's InMobi banner is delivered
        // and loading ends.
        assertEquals(CustomEventType.INMOBI_BANNER, ((NativeAd) results.get(0)).getCustomEventType());
        assertTrue(!loader.isLoading());
    }

    @Test
    public void aDestroyedLoaderKeepsTheLateAdInTheCache() {
        // destroy comes before the answer arrives: the listener hears nothing, but the ad is kept
        // in the cache under "unit-g0".
        NativeAdLoader loader = startLoad(app, "unit-g", "bat:p1:1", false, results);
        loader.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
        NativeAd late = NativeAdCache.getInstance().takeAd("unit-g0");
        assertNotNull(late);
        assertEquals("Ad p1", late.getStaticNativeAd().getTitle());
    }

    @Test
    public void aTimedOutLevelFailingLateLeavesTheNextLevelItsTurn() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             OfferServer server = new OfferServer()) {
            useOfferServer(app, "http://127.0.0.1:" + silent.getLocalPort() + "/offers");
            // a level waits 1 s before the next starts; a source gives up after 1.5 s
            startLoad(app, "unit-t", "fr:pos-t0:1;fr:pos-t1:1", 1500,
                    new NativeAdOptions.Builder().setBestWaitingTime(1000), results);
            silent.setSoTimeout(5000);
            Socket fetch = silent.accept();
            // Idling 1500 ms passes both the 1 s level wait and level 0's 1.5 s source timeout,
            // yet results stays empty, so level 0 timing out does not end the load while level 1
            // is pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertTrue(results.isEmpty());

            // the fetch of level 0 ends, and level 1's queued fetch reaches the server
            StarkSharedPref.setString(app, "zurich.server.url", server.getUrl());
            // The URL is changed before the hung socket closes, because the queued fetch starts as
            // soon as the first one ends.
            fetch.close();
            awaitResults(results, 1);
        }
        // Level 0's late failure is not reported; only level 1's offer reaches the listener.
        assertEquals("App 1 for pos-t1", ((NativeAd) results.get(0)).getStaticNativeAd().getTitle());
    }

    @Test
    public void aFailedRefreshOfALoadedBannerIsNoFailedLoad() {
        // The item is loaded directly through CustomEventLoader, with its request parameters under
        // the "request_paramters" key, without going through NativeAdLoader.
        WaterfallItem item = new WaterfallItem("imb", "42", 1, 5000, 60000);
        RequestParams request = new RequestParams();
        request.placementId = "42";
        item.getExtras().put("request_paramters", request);
        CustomEventLoader.load(app, item, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                results.addAll(nativeAds);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                results.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // One ad is loaded, and that same object is then driven as the banner's listener.
        assertEquals(1, results.size());

        // the banner's auto refresh then finds no fill
        ((com.inmobi.ads.InMobiBanner.BannerAdListener) results.get(0)).onAdLoadFailed(
                new com.inmobi.ads.InMobiBanner(app, 42), new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
        // A refresh failure after a successful load adds no error, so the list still holds one
        // item.
        assertEquals(1, results.size());
    }

    @Test
    public void aStoredConsentWithdrawalStopsPersonalisedSources() {
        // commit writes synchronously, so StarkAdSupport.init reads the withdrawn consent.
        app.getSharedPreferences("stark_ad_support", Context.MODE_PRIVATE).edit()
                .putBoolean("personalized_ad_enable", false).commit();
        StarkAdSupport.init(app);

        load("unit-d", "bat:p1:1");

        assertTrue(!StarkAdSupport.isPersonalizedAdEnable());
        // With personalised ads off, the bat source yields no ad and the load ends in
        // NETWORK_NO_FILL.
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, results.get(0));
    }
}
