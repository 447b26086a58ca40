package org.obvabex.common.utils;

import android.content.Context;

/**
 * Reads the advertising id through Google Play services' AdvertisingIdClient when the app has
 * it; without it the id stays unknown (null).
 */
public class AdvertisingIdClientHelper {
    public static String advertisingId;
    private final Context context;

    public AdvertisingIdClientHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Blocks; call it off the main thread. */
    public void connect() {
        try {
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            advertisingId = (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
        }
    }
}
