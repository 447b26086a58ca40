/*
 * Tests AdRequest and CarrierUtil under Robolectric. The encrypted request body is decrypted here
 * and its JSON fields checked, and handleResponse is fed good and bad server answers to see what
 * reaches the cache directory. A response is cached only when code is 0 and data holds a non-empty
 * ads array. The cache file is named by the MD5 of the position and holds the encrypted JSON
 * compressed, with its expiry readable separately. The carrier name is derived from the SIM
 * operator set on the shadow TelephonyManager.
 */
package org.calnelix.libathene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.calnelix.libathene.ads.AdRequest;
import org.calnelix.libathene.storage.StorageDirs;
import org.calnelix.libathene.util.CarrierUtil;
import org.calnelix.libathene.util.FileStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ConvertUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reverses the encryption of the request body and the cache file: AES in CBC mode with PKCS5
     * padding, the same key bytes also serving as the IV, over Base64 without line wraps.
     */
    private static String decrypt(String base64) throws Exception {
        byte[] key = "YOUR_16_CHAR_KEY".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void requestNamesTheCarrierAndAGoodResponseIsCachedWithItsExpiry() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow sets the SIM operator that CarrierUtil reads, and this one must come out as
        // Germany in the carrier field.
        shadowOf(tm).setSimOperator("26201");
        AdRequest request = new AdRequest(app, "game", "user-1", "pos-9", "req-1", false);

        JSONObject sent = new JSONObject(decrypt(request.buildEncryptedJson()));
        assertEquals("pos-9", sent.getString("position"));
        assertEquals("user-1", sent.getString("user_id"));
        assertEquals("Germany", sent.getString("carrier"));

        JSONObject response = new JSONObject("{\"code\":0,\"data\":{\"expireTime\":60000,\"ads\":[{\"app\":\"x\"}]}}");
        assertTrue(request.handleResponse(response));
        File cached = new File(StorageDirs.getCacheDir(app), ConvertUtil.getMD5("pos-9"));
        assertEquals(response.toString(), decrypt(FileStore.readCompressed(cached)));
        // readExpiry returns an array whose second element is the expireTime from the response
        // data, 60000 here.
        assertEquals(60000L, FileStore.readExpiry(cached)[1]);
    }

    @Test
    public void badResponsesAreNotCached() throws Exception {
        AdRequest request = new AdRequest(app, "game", "user-1", "pos-bad", "req-2", false);
        assertFalse(request.handleResponse(new JSONObject("{\"code\":3}")));
        // A zero code with an empty ads array, and a zero code with no data at all, are refused
        // just like a non-zero code, and none of them leaves a file.
        assertFalse(request.handleResponse(new JSONObject("{\"code\":0,\"data\":{\"ads\":[]}}")));
        assertFalse(request.handleResponse(new JSONObject("{\"code\":0}")));
        assertFalse(new File(StorageDirs.getCacheDir(app), ConvertUtil.getMD5("pos-bad")).exists());
    }

    @Test
    public void carrierIsEmptyWithoutAKnownCountryCode() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("99");
        assertEquals("", CarrierUtil.getCarrierName(app));
        shadowOf(tm).setSimOperator("99901");
        assertEquals("", CarrierUtil.getCarrierName(app));
        shadowOf(tm).setSimOperator("31026");
        assertEquals("United States", CarrierUtil.getCarrierName(app));
    }
}
