/*
 * Named background thread that does the startup work off the caller's thread. It initializes
 * Lausanne and Main with the stored context, then marks DeviceIdHelper as initialized. Only when
 * both key and id were given does it configure DeviceIdHelper with the key, store id as the "id"
 * parameter and issue a query.
 */
package org.dalreto;

import android.content.Context;

import cn.shuzilm.core.Main;

import org.lausanne.Lausanne;

final class InitThread extends Thread {

    final Context context;
    final String key;
    final String id;

    InitThread(String threadName, Context context, String key, String id) {
        super(threadName);
        this.context = context;
        this.key = key;
        this.id = id;
    }

    @Override
    public void run() {
        Lausanne.init(context, "du");
        String pubKey = "YOUR_SHUZILM_PUBLIC_KEY";
        Main.init(context, pubKey);
        DeviceIdHelper.setInitialized(true);
        // The initialized flag is set before this check, so it is true even when key or id is null
        // and no query runs.
        if (key != null && id != null) {
            DeviceIdHelper.configure(context, key);
            DeviceIdHelper.putParam("id", id);
            DeviceIdHelper.query(context, key, null);
        }
    }

}
