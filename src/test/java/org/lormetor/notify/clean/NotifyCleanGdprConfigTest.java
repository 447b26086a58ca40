/*
 * Robolectric tests of consent gating for notification clean. With a German SIM country,
 * showGdprDialog starts ConsentActivity and clean stays off until an answer comes. With
 * clean.type=2 in notify_clean.prop, clean is on without consent and startNotifyClean posts
 * notification 111001. setUp drops the config singletons so each test reads its own settings.
 */
package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fantasy.manager.ConsentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.ad.NotifyCleanAdManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanGdprConfigTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSetup.reset(CleanConfig.class, NotifyCleanAdManager.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void inAConsentRegionTheConsentScreenIsAskedForAndCleanStaysOff() {
        // A SIM country of "de" places the device in a consent region.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");

        NotifyCleanGdprConfig.showGdprDialog(app);

        assertEquals(ConsentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(NotifyCleanGdprConfig.isCleanEnabled(app));
    }

    @Test
    public void cleanTypeTwoEnablesCleanWithoutConsent() throws Exception {
        // With this setting consent is not required, so no dialog is shown before posting.
        TestSettings.writeProp(app, "notify_clean.prop", "clean.type=2\n");

        assertTrue(NotifyCleanGdprConfig.isCleanEnabled(app));
        NotifyCleanController.startNotifyClean(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(111001));
    }
}
