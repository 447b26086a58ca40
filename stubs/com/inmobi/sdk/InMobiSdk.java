// Stand-in for the InMobi SDK (no registry serves it): it takes the account id and consent.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void updateGDPRConsent(JSONObject consent) {
    }
}
