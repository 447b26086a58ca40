/*
 * Writes the common device, app and locale fields into a request's JSON object, replacing any
 * value already under those keys.
 */
package org.calnelix.libathene.ads.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import org.calnelix.libathene.util.CarrierUtil;
import org.json.JSONException;
import org.json.JSONObject;

/** The device, app and locale fields every ad request carries. */
public class RequestParams {

    public static void fill(Context context, JSONObject json, String userId) throws JSONException {
        json.put("user_id", userId);
        json.put("package", context.getPackageName());
        try {
            // Flag 0 asks for no extra package details; if the lookup throws, version_code is
            // written as 0 so the key is present either way.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("version_code", info.versionCode);
        } catch (Exception e) {
            json.put("version_code", 0);
        }
        // Language and country come from the process's default locale, e.g. en and US for en_US.
        Locale locale = Locale.getDefault();
        json.put("language", locale.getLanguage());
        json.put("country", locale.getCountry());
        json.put("os_version", Build.VERSION.SDK_INT);
        json.put("model", Build.MODEL);
        json.put("carrier", CarrierUtil.getCarrierName(context));
    }
}
