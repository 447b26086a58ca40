package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.mnt.MntLib;

import org.calnelix.zurich.server.OfferServer;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.share.StarkSharedPref;
import org.galvalor.stark.support.adbase.StarkAdSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @After
    public void tearDown() {
        MntLib.failWith = null;
        com.inmobi.ads.InMobiBanner.failWith = null;
        StarkAdSupport.setPersonalizedAdEnable(app, true);
    }

    private void load(String unitId, String strategy) {
        NativeAdLoader loader = new NativeAdLoader.Builder(app, unitId)
                .forNativeAdSourcesByStrategy(strategy, 5000)
                .withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(true).build())
                .build();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topSourceWinsAndTheSpareAdWaitsInTheCache() {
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
            StarkSharedPref.setString(app, "zurich.server.url", server.getUrl());
            load("unit-f", "fr:pos1:1");
            load("unit-f", "fr:pos1:1");
            for (int i = 0; i < 200 && results.size() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        assertEquals(CustomEventType.FAMILY_APP_RECOMMEND, ((NativeAd) results.get(0)).getCustomEventType());
        assertEquals("App 1 for pos1", ((NativeAd) results.get(0)).getStaticNativeAd().getTitle());
        assertEquals("App 2 for pos1", ((NativeAd) results.get(1)).getStaticNativeAd().getTitle());
    }

    @Test
    public void everySourceFailingGivesNoFill() {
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
        NativeAdLoader loader = new NativeAdLoader.Builder(app, "unit-c")
                .forNativeAdSourcesByStrategy("bat:p1:1;imb:42:1", 5000).build();
        final NativeAd[] got = new NativeAd[1];
        loader.setNativeAdListener(new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                got[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
        assertTrue(loader.isLoading());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CustomEventType.INMOBI_BANNER, got[0].getCustomEventType());
        assertTrue(!loader.isLoading());
    }

    @Test
    public void consentWithdrawnTellsListenersAndStopsPersonalisedSources() {
        final List<Boolean> told = new ArrayList<>();
        StarkAdSupport.addPersonalizedAdChangedListener(new StarkAdSupport.IPersonalizedAdChangedListener() {
            @Override
            public void updatePersonalizedAdStatus(boolean z) {
                told.add(z);
            }
        });
        StarkAdSupport.setPersonalizedAdEnable(app, false);
        StarkAdSupport.setPersonalizedAdEnable(app, false);
        StarkAdSupport.init(app);

        load("unit-d", "bat:p1:1");

        assertEquals(1, told.size());
        assertEquals(false, told.get(0));
        assertTrue(!StarkAdSupport.isPersonalizedAdEnable());
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, results.get(0));
    }
}
