package org.dalreto;

import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import org.bridevo.store.SharedPrefs;
import org.obvabex.common.thread.ThreadPool;

/**
 * Starts the device-id SDK off the caller's thread, and keeps the device id it answers in
 * {@code <pkg>_dna}/{@code device_id}.
 */
public final class DeviceIdHelper {

    private static Context sContext;
    private static String sKey;
    private static String sId;
    private static volatile boolean sInitialized;

    private DeviceIdHelper() {
    }

    /** With a key (the channel) and an id (the activation id) the device id is also queried. */
    public static void init(Context context, String key, String id) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sKey = key;
        sId = id;
        ThreadPool.getInstance().submit(new InitRunnable());
    }

    static void start() {
        new InitThread("device-id-init", sContext, sKey, sId).start();
    }

    static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    static void configure(Context context, String key) {
        Main.setData("key", key);
    }

    static void putParam(String name, String value) {
        Main.setData(name, value);
    }

    static void query(final Context context, String key, String extra) {
        Main.getQueryID(context, key, extra, new Main.Listener() {
            @Override
            public void handler(String deviceId) {
                if (!TextUtils.isEmpty(deviceId)) {
                    SharedPrefs.putString(context, context.getPackageName() + "_dna", "device_id", deviceId);
                }
            }
        });
    }
}
