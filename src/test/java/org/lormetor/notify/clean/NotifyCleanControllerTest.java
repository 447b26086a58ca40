/*
 * Robolectric tests of NotifyCleanController.startNotifyClean. They check when it posts the clean
 * notification 111001, depending on consent, the last-ad-time interval kept in prefs and the boost
 * and reward ad configs. setUp resets the ad singletons and sets the last ad time to zero, so the
 * interval check never holds a run back unless a test sets it. Outside a consent region, calling
 * showGdprDialog is enough for posting to proceed. In a German locale the tap on notification
 * 111003 leads through ConsentActivity. Ad loads finish on the main looper, so tests idle it
 * before they read notifications.
 */
package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.fantasy.manager.ConsentActivity;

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
import org.lormetor.notify.clean.ad.NotifyCleanAdManager;
import org.lormetor.notify.clean.ad.NotifyCleanRewardAdLoader;
import org.lormetor.notify.clean.utils.NotifyCleanPrefs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanControllerTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        TestSetup.reset(NotifyCleanAdManager.class, NotifyCleanAdLoader.class, CleanConfig.class,
                NotifyBoostAdsConfig.class, NotifyCleanRewardAdLoader.class, NotifyCleanAdCache.class);
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero puts the last ad run far in the past, so the interval has passed;
        // withinTheIntervalNothingIsPosted sets it to one second ago to show the opposite.
        NotifyCleanPrefs.putLong(app, "sp_key_notify_clean_ad_time", 0L);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inAConsentRegionTheAppsStartPostsThePlainNotificationWhoseTapAsksForConsent() {
        // The test itself has called nothing yet, but notification 111003 must already exist, so
        // application start posts it; 111001 stays absent until consent is given.
        assertNull(shadowOf(nm).getNotification(111001));
        // getSavedIntent recovers the intent wrapped in the PendingIntent, so the test can start
        // the activity a tap would open.
        Intent tap = shadowOf(shadowOf(nm).getNotification(111003).contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotifyCleanMiddleActivity.class, tap).create();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), ask.getComponent().getClassName());

        Robolectric.buildActivity(ConsentActivity.class, ask).setup();
        // Clicking the positive button stands for the user's consent; after it, a direct
        // startNotifyClean posts 111001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotifyCleanController.startNotifyClean(app);
        assertNotNull(shadowOf(nm).getNotification(111001));
    }

    @Test
    public void consentGivenPostsCleanNotificationThatOpensTheCleanScreen() {
        NotifyCleanGdprConfig.showGdprDialog(app);
        NotifyCleanController.startNotifyClean(app);

        Notification notification = shadowOf(nm).getNotification(111001);
        assertNotNull(notification);
        assertEquals(NotifyCleanMiddleActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withBoostAdsTheAdThenTheCleanNotificationThenANewAdArePosted() throws Exception {
        TestSettings.writeProp(app, "notify_boost_ads.prop", "enable=1\nstark.ad.source.strategy=bat:nc-boost:1\n");
        NotifyCleanGdprConfig.showGdprDialog(app);

        NotifyCleanController.startNotifyClean(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The first run with boost ads enabled posts the loaded ad itself as 111001, with the ad's
        // title as the content title.
        assertEquals("Ad nc-boost", shadowOf(shadowOf(nm).getNotification(111001)).getContentTitle().toString());

        NativeAd first = NotifyCleanAdLoader.getInstance(app).getAd();
        nm.cancelAll();
        // Clearing the notifications and the last ad time lets the next run post again; this time
        // it posts the plain clean text, with no looper idle needed.
        NotifyCleanPrefs.putLong(app, "sp_key_notify_clean_ad_time", 0L);
        NotifyCleanController.startNotifyClean(app);
        assertEquals(app.getString(R.string.notify_clean_text),
                shadowOf(shadowOf(nm).getNotification(111001)).getContentText().toString());

        // The posted ad counts as shown: the next ad run posts a new one.
        NotifyCleanPrefs.putLong(app, "sp_key_notify_clean_ad_time", 0L);
        NotifyCleanController.startNotifyClean(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The third run loads a fresh ad because the first one was counted as shown, and posts it
        // in the same slot.
        assertNotSame(first, NotifyCleanAdLoader.getInstance(app).getAd());
        assertEquals("Ad nc-boost", shadowOf(shadowOf(nm).getNotification(111001)).getContentTitle().toString());
    }

    @Test
    public void aRewardNotificationHasTheRewardAdRequested() throws Exception {
        TestSettings.writeProp(app, "notify_clean.prop",
                "ad.enable=1\nreward.enable=1\nreward.ratio=10\nstark.full.ad.source.strategy=bat:nc-reward:1\n");
        NotifyCleanGdprConfig.showGdprDialog(app);
        NotifyCleanController.startNotifyClean(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(nm).getNotification(111001));

        // The reward ad is already held: it answers at once.
        final List<NativeAd> held = new ArrayList<>();
        NotifyCleanRewardAdLoader.getInstance(app).requestAd(new AdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                held.add(ad);
            }

            @Override
            public void onAdFailed(NativeErrorCode error) {
            }
        });
        // The reward loader answers synchronously with the ad it holds, while the result ad cache
        // stays empty, so this path does not fill it.
        assertEquals(1, held.size());
        assertNull(NotifyCleanAdCache.getInstance(app).getNativeAd());
    }

    @Test
    public void withinTheIntervalNothingIsPosted() {
        nm.cancelAll();
        NotifyCleanGdprConfig.showGdprDialog(app);
        // A last ad time one second ago falls inside the interval, so the run posts nothing.
        NotifyCleanPrefs.putLong(app, "sp_key_notify_clean_ad_time", System.currentTimeMillis() - 1000L);
        NotifyCleanController.startNotifyClean(app);

        assertNull(shadowOf(nm).getNotification(111001));
    }
}
