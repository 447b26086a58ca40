// Stand-in for the InMobi SDK (no registry serves it): keeps the account id and consent it is given.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    static String accountId;
    static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consent) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        InMobiSdk.consent = consent;
    }
}
