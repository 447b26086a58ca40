package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.nativeads.Listener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardAdapter;
import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.adapter.FacebookReward;
import org.galvalor.stark.interstitial.common.RewardTerm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CachedAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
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

    private NativeAd loadNativeAd() {
        final NativeAd[] got = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(app, "page-unit")
                .forNativeAdSourcesByStrategy("bat:p7:1", 5000).build();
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
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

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
        NativeAd nativeAd = loadNativeAd();
        nativeAd.getStaticNativeAd().setMainImage(new NativeImage(null, twoToneImage()));
        CachedAd cachedAd = new CachedAd(app, 1, "page-unit", 60000, false);
        cachedAd.nativeAd = nativeAd;
        cachedAd.setListener(recorder);
        CombAdRegistry.getInstance().putAd("page-unit", cachedAd);

        cachedAd.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NativeAdActivity> page = Robolectric.buildActivity(NativeAdActivity.class, started).setup();
        NativeAdActivity activity = page.get();
        assertEquals("Ad p7", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        Button install = activity.findViewById(R.id.button_install);
        assertEquals("Install", install.getText().toString());
        assertTrue(install.getBackground() instanceof StateListDrawable);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[shown]", events.toString());
        assertTrue(nativeAd.isRecordedImpression());
        assertNull(CombAdRegistry.getInstance().getAd("page-unit"));

        activity.findViewById(R.id.native_root_view).performClick();
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
        assertEquals("[shown, clicked, closed]", events.toString());
    }

    @Test
    public void pageWithoutAnAdClosesAtOnceWithoutCallbacks() {
        Intent intent = new Intent(app, NativeAdActivity.class).putExtra("unitId", "missing-unit");
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void interstitialShowsTheRewardedVideoAndRelaysItsCallbacks() {
        final RewardAd[] loaded = new RewardAd[1];
        Map<String, Object> extras = new HashMap<>();
        extras.put("placement_id", "fb-1");
        extras.put("session_id", "s1");
        extras.put("timeout_duration", 5000L);
        extras.put("key_interstitial_expire_time", 60000L);
        new FacebookReward().load(app, extras, new RewardAdapter.Listener() {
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
        cachedAd.setRewardListener(new CachedAd.RewardListener() {
            @Override
            public void onRewarded2(RewardTerm term) {
                events.add("rewarded " + term.amount);
            }

            @Override
            public void onRewardFailed() {
                events.add("reward failed");
            }

            @Override
            public void onRewardCompleted() {
                events.add("completed");
            }
        });
        cachedAd.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[shown, rewarded 1, completed, closed]", events.toString());
        assertTrue(cachedAd.isShown());
        assertNull(CombAdRegistry.getInstance().getAd("inter-unit"));
        assertTrue(!cachedAd.interstitialAd.isReady());
    }
}
