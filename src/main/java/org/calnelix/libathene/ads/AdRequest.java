/*
 * Builds the JSON body of an ad request for one position and user, optionally encrypts it, and
 * processes the server reply. handleResponse accepts a reply only when its code is 0 and its data
 * holds a non-empty ads array. It reports each outcome to AdLoadStats. On success it encrypts the
 * whole reply and writes it compressed to the cache directory, under a file named by the MD5 of
 * the position, with an expiry taken from data.expireTime.
 */
package org.calnelix.libathene.ads;

import android.content.Context;

import java.io.File;

import org.calnelix.libathene.AdLoadStats;
import org.calnelix.libathene.ads.params.RequestParams;
import org.calnelix.libathene.storage.StorageDirs;
import org.calnelix.libathene.util.CryptoUtil;
import org.calnelix.libathene.util.FileStore;
import org.calnelix.libathene.util.JsonUtil;
import org.obvabex.common.utils.ConvertUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

	private String app;
	private String userId;
	private String position;
	private Context context;
	private String requestId;
	private boolean fromCache;
	private boolean loaded;

	public AdRequest(Context context, String app, String userId,
			String position, String requestId, boolean fromCache) {
		this.app = app;
		this.userId = userId;
		this.position = position;
		// Only the application context is kept, so the request does not hold the caller's context;
		// a null context throws here.
		this.context = context.getApplicationContext();
		this.requestId = requestId;
		this.fromCache = fromCache;
	}

	public String buildJson() {

		try {
			JSONObject json = new JSONObject();
			// RequestParams fills its fields first, so the app and position put afterwards replace
			// any keys of the same name it set.
			RequestParams.fill(context, json, userId);
			json.put("app", app);
			json.put("position", position);
			return json.toString();

		} catch (JSONException e) {
			// Callers get null instead of an exception when any put fails.
			return null;
		}
	}

	public String buildEncryptedJson() {
		try {
			return CryptoUtil.encrypt(buildJson(), "YOUR_16_CHAR_KEY");
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean handleResponse(JSONObject json) {
		
		// -1 is the code reported if an exception is thrown before a code is read; optInt also
		// returns -1 when the key is missing.
		int respCode = -1;
		String errorMsg = "";
		try {
			
			respCode = JsonUtil.optInt(json, "code", -1);
			// Any code other than 0, a missing code included, counts as failure and is logged with
			// an empty message.
			if (respCode != 0 ) {
				AdLoadStats.logFailure(requestId, position, respCode, errorMsg);
				return false;
			}
			
			JSONObject data = JsonUtil.optJSONObject(json, "data");
			if (data == null) {
				errorMsg = "no full";
				AdLoadStats.logFailure(requestId, position, respCode, errorMsg);
				return false;
			}
			
			JSONArray ads = JsonUtil.optJSONArray(data, "ads");
			if (ads == null || ads.length() <= 0) {
				AdLoadStats.logFailure(requestId, position, respCode, errorMsg);
				return false;
			}

			String app = "";
			try {
				// The app of the first ad only feeds the success log; a malformed first entry
				// leaves it empty instead of failing the load.
				app = JsonUtil.optString(ads.getJSONObject(0), "app", "");
			} catch (Exception e) {}
			AdLoadStats.logSuccess(requestId, position, respCode, ads.length(), fromCache, app);
			
			// The default validity is one hour: 3600 * 1000 = 3,600,000 ms.
			long expiryDuration = JsonUtil.optLong(data, "expireTime", 3600 * 1000L);

			// The cache file is keyed by position, so a later success for the same position
			// replaces the earlier file.
			String fileName = ConvertUtil.getMD5(position);
			String encryptJson = CryptoUtil.encrypt(json.toString(), "YOUR_16_CHAR_KEY");
			// The boolean from writeCompressed is ignored, so the return value reflects the
			// response, not whether the cache write succeeded.
			FileStore.writeCompressed(new File(StorageDirs.getCacheDir(context), fileName),
					encryptJson, expiryDuration);

			return true;
		} catch (Exception e) {
			// Exceptions from hashing, encryption or the write land here and are logged as a
			// failure with the exception message.
			errorMsg = e.getMessage();
		}

		AdLoadStats.logFailure(requestId, position, respCode, errorMsg);
		return false;
	}
	
	public String getPosition() {
		return position;
	}
	
	public String getRequestId() {
		return requestId;
	}
}
