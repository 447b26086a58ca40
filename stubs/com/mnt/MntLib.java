// Stand-in for the BatMobi "mnt" native ad SDK (no registry serves it). A load answers on the main
// thread with plain ads made from the request, or with failWith when a test sets it.
package com.mnt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MntLib {
    /** When not null, every load fails with this error. */
    public static String failWith;

    public static void init(Context context, String appKey) {
    }

    public static void load(final MntBuild build) {
        final String fail = failWith;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail != null) {
                    build.listener.onAdError(fail);
                    return;
                }
                List<Ad> ads = new ArrayList<>();
                for (int i = 0; i < build.adsNum; i++) {
                    ads.add(new Ad(build.placementId, i));
                }
                build.listener.onAdLoadFinish(new MntNative(ads, build.listener));
            }
        });
    }
}
