/*
 * Checks that the application's start stores a device id that is a 40-character lowercase hex
 * string, by polling the app's private "_dna" preferences because the value may appear only after
 * the test has begun.
 */
package org.dalreto;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    private static String awaitDeviceId(Context context) throws InterruptedException {
        SharedPreferences dna = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
        // Polls at most 100 times at 50 ms, about 5 s, then returns the stored id or an empty
        // string, which fails the hex match.
        for (int i = 0; i < 100 && !dna.contains("device_id"); i++) {
            Thread.sleep(50);
        }
        return dna.getString("device_id", "");
    }

    @Test
    public void theAppsStartStoresTheDeviceIdThatTheSdkAnswers() throws Exception {
        // The Application's onCreate has run DeviceIdHelper.init.
        String id = awaitDeviceId(RuntimeEnvironment.getApplication());
        assertTrue(id, id.matches("[0-9a-f]{40}"));
    }
}
