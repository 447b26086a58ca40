/*
 * Tests CachedAd.show for native and interstitial ads. A native ad opens NativeAdActivity, which
 * finds it in CombAdRegistry by unit id; an interstitial shows a loaded rewarded video. Each ad is
 * first loaded through helpers from NativeAdLoaderTest or through a FacebookReward adapter. It is
 * then stored under its unit id in the registry and given a listener that records shown, clicked
 * and closed in order. The tests check the page's views, that the registry entry is gone once the
 * ad is shown, that a page with no registered ad finishes without callbacks, and that interstitial
 * callbacks are relayed.
 */
package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.calnelix.zurich.server.OfferServer;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoaderTest;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardAdaptersTest;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.adapter.FacebookReward;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachedAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by recorder in callback order, and the assertions compare its toString, such as
     * "[shown, clicked, closed]".
     */
    private final List<String> events = new ArrayList<>();

    private final CachedAd.CachedAdListener recorder = new CachedAd.CachedAdListener() {
        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onShown() {
            events.add("shown");
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }
    };

    /** Opens the full-screen page of the ad, its main image set, as CachedAd.show() does. */
    private ActivityController<NativeAdActivity> openPage(String unitId, NativeAd nativeAd, BitmapDrawable image) {
        // The main image is set before show, so that the page can render it;
        // aFamilyOffersPageShowsItsMainImage checks that this exact drawable reaches the media
        // view.
        nativeAd.getStaticNativeAd().setMainImage(new NativeImage(null, image));
        CachedAd cachedAd = new CachedAd(app, 1, unitId, 60000, false);
        cachedAd.nativeAd = nativeAd;
        cachedAd.setListener(recorder);
        // The ad must be registered before show, because the page looks it up by unit id; an
        // unregistered id makes the page close, as pageWithoutAnAdClosesAtOnceWithoutCallbacks
        // shows.
        CombAdRegistry.getInstance().putAd(unitId, cachedAd);

        cachedAd.show();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that same intent to keep its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NativeAdActivity.class, started).setup();
    }

    /**
     * Builds a 40x40 bitmap with two colour regions split at x = 25, so the page is given a real,
     * non-blank main image.
     */
    private static BitmapDrawable twoToneImage() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, x < 25 ? Color.rgb(30, 90, 200) : Color.rgb(160, 190, 170));
            }
        }
        return new BitmapDrawable(null, bitmap);
    }

    @Test
    public void showOpensTheFullScreenPageThatReportsImpressionClickAndClose() {
        List<Object> loaded = new ArrayList<>();
        NativeAdLoaderTest.startLoad(app, "page-unit", "bat:p7:1", false, loaded);
        // Idling the main looper delivers the load result into loaded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd nativeAd = (NativeAd) loaded.get(0);
        ActivityController<NativeAdActivity> page = openPage("page-unit", nativeAd, twoToneImage());
        NativeAdActivity activity = page.get();
        assertEquals("Ad p7", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        Button install = activity.findViewById(R.id.button_install);
        assertEquals("Install", install.getText().toString());
        // A StateListDrawable background means the install button draws different states, not a
        // single plain drawable.
        assertTrue(install.getBackground() instanceof StateListDrawable);

        // One second into the page the impression is reported: shown is recorded, the native ad
        // marks its impression, and the unit's registry entry has been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[shown]", events.toString());
        assertTrue(nativeAd.isRecordedImpression());
        assertNull(CombAdRegistry.getInstance().getAd("page-unit"));

        // A click on the root view records clicked and finishes the page; closed is recorded only
        // once the activity has been paused, stopped and destroyed.
        activity.findViewById(R.id.native_root_view).performClick();
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
        assertEquals("[shown, clicked, closed]", events.toString());
    }

    @Test
    public void aFamilyOffersPageShowsItsMainImage() throws Exception {
        List<Object> loaded = new ArrayList<>();
        // The server closes once its single answer has arrived, and the page is opened afterwards
        // from the loaded ad.
        try (OfferServer server = new OfferServer()) {
            NativeAdLoaderTest.useOfferServer(app, server.getUrl());
            NativeAdLoaderTest.startLoad(app, "offer-unit", "fr:pos-p:1", false, loaded);
            NativeAdLoaderTest.awaitResults(loaded, 1);
        }
        BitmapDrawable image = twoToneImage();
        NativeAdActivity activity = openPage("offer-unit", (NativeAd) loaded.get(0), image).get();

        assertEquals("App 1 for pos-p", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        ViewGroup media = activity.findViewById(R.id.imageView_mediaview_banner);
        // The media container's first child is an ImageView that holds the very drawable passed to
        // openPage.
        assertSame(image, ((ImageView) media.getChildAt(0)).getDrawable());
    }

    @Test
    public void pageWithoutAnAdClosesAtOnceWithoutCallbacks() {
        // The intent names a unit with no registry entry, so the page finds nothing to show.
        Intent intent = new Intent(app, NativeAdActivity.class).putExtra("unitId", "missing-unit");
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void interstitialShowsTheRewardedVideoAndRelaysItsCallbacks() {
        final RewardAd[] loaded = new RewardAd[1];
        // The adapter answers through the main looper, so it is idled before loaded[0] is used.
        new FacebookReward().load(app, RewardAdaptersTest.extras("fb-1"), new RewardAdapter.Listener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdFailed(RewardErrorCode errorCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        CachedAd cachedAd = new CachedAd(app, 2, "inter-unit", 60000, false);
        cachedAd.interstitialAd = new InterstitialAd(loaded[0]);
        CombAdRegistry.getInstance().putAd("inter-unit", cachedAd);
        cachedAd.setListener(recorder);
        cachedAd.show();
        // A second idle lets the rewarded video show and close; no click is recorded because none
        // is performed.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[shown, closed]", events.toString());
        assertTrue(cachedAd.isShown());
        assertNull(CombAdRegistry.getInstance().getAd("inter-unit"));
        // After the video has been shown the interstitial reports not ready.
        assertTrue(!cachedAd.interstitialAd.isReady());
    }
}
