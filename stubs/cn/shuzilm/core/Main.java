// Stand-in for the device-id SDK (cn.shuzilm), which no registry serves. It keeps the data it is
// given and answers a query with an id worked out on this device: a SHA-1 of the Android id, the
// public key, the query key and the data, so the same device and data give the same id.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Main {

    public interface Listener {
        void handler(String deviceId);
    }

    private static String sPubKey;
    private static final Map<String, String> sData = new TreeMap<>();

    public static void init(Context context, String pubKey) {
        sPubKey = pubKey;
    }

    public static synchronized void setData(String name, String value) {
        sData.put(name, value);
    }

    /** Reports the install of the given channel; the stand-in keeps the channel as data. */
    public static void go(Context context, String channel, String extra) {
        setData("channel", channel);
    }

    public static void getQueryID(Context context, String key, String extra, Listener listener) {
        if (sPubKey == null) {
            listener.handler(null);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed;
        synchronized (Main.class) {
            seed = androidId + "|" + sPubKey + "|" + key + "|" + sData;
        }
        try {
            StringBuilder id = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                id.append(String.format("%02x", b));
            }
            listener.handler(id.toString());
        } catch (Exception e) {
            listener.handler(null);
        }
    }
}
