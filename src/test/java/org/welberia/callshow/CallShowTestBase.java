/*
 * Robolectric base for the call-show tests. It supplies helpers that grant permissions, override
 * config, install a fake contacts provider, send phone-state broadcasts, wait on background work
 * and read the overlay windows the card is added to.
 */
package org.welberia.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.interstitial.InterstitialAdManager;
import org.welberia.callshow.module.NativeAdManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** The app as the manifest boots it; each test drops the process-wide singletons it made. */
@RunWith(RobolectricTestRunner.class)
public abstract class CallShowTestBase {

    protected Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs after every test and resets static fields by reflection: boolean fields go back to
     * false and all others to null, so managers, the registration flag and the callback set by one
     * test are gone before the next.
     */
    @After
    public void resetSingletons() throws Exception {
        clear(CallShowManager.class, "instance");
        clear(CallShowManager.class, "registered");
        clear(NativeAdManager.class, "instance");
        clear(CallShow.class, "callback");
        clear(InterstitialAdManager.class, "instance");
    }

    /**
     * The field is looked up by name on the exact class, so renaming it there makes every teardown
     * throw NoSuchFieldException. set with a null target works only on static fields, and the
     * boxed false is needed because a primitive boolean cannot take null.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == boolean.class ? (Object) false : null);
    }

    /** A config value that wins over call_show.prop, under its override key. */
    protected void override(String key, String value) {
        TestSettings.override(app, key, value);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Contacts with their normalized numbers; every phone query answers all of them. */
    protected void contacts(final String... nameNumberId) {
        // rows is static, so the data reaches whatever provider instance Robolectric creates for
        // the contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.rows = nameNumberId;
    }

    public static class Contacts extends ContentProvider {
        /**
         * Flat triples of display name, normalized number and contact id; query reads three
         * entries per step, so the length must be a multiple of three.
         */
        static String[] rows = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "normalized_number", "contact_id", "photo_id"});
            // Only URIs whose path contains phones get rows, and each such query returns all rows
            // whatever its selection, with photo_id always 0. For example, six entries give two
            // rows, read at i = 0 and i = 3.
            for (int i = 0; uri.getPath().contains("phones") && i < rows.length; i += 3) {
                cursor.addRow(new Object[]{rows[i], rows[i + 1], rows[i + 2], 0L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sends a phone-state broadcast with the state and incoming number, then idles the main looper
     * so receivers on it have handled the broadcast before the method returns.
     */
    protected void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings, waits for the contact lookup to apply the ringing state, then lets the call go on. */
    protected void ring(String number) throws Exception {
        // Removing the last-load timestamp first makes its reappearance the signal that the
        // ringing state was handled; a value left from an earlier ring would end the wait at once.
        app.getSharedPreferences("call_show", Context.MODE_PRIVATE).edit().remove("ap_key_last_load_ad_time").commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getSharedPreferences("call_show", Context.MODE_PRIVATE).contains("ap_key_last_load_ad_time");
            }
        });
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, about 3 seconds in all, idling the main looper each
     * round so work posted back from other threads can run. On timeout it returns quietly, so a
     * failure shows only in the caller's later assertions.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the views added through the WindowManager from Robolectric's shadow; the tests take
     * index 0 as the call card.
     */
    protected List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    protected String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
