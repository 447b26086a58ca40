/*
 * Keeps a map of view to ad, and while the map is non-empty it re-posts one check every 250 ms on
 * the main looper. Each check records an impression for every view that is visible and drops that
 * view, so each added view records at most once. addView restarts the schedule and clear stops it.
 * The map has no lock, so calls belong on the main thread.
 */
package org.galvalor.stark.nativeads.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * Checks the added views a few times a second and records an ad's impression once its view is
 * shown on screen.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MS = 250;

    private final Map<View, StaticNativeAd> views = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Iterator<Map.Entry<View, StaticNativeAd>> it = views.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<View, StaticNativeAd> entry = it.next();
                if (isVisible(entry.getKey())) {
                    // Removed through the iterator, so the map is not changed behind the loop.
                    it.remove();
                    entry.getValue().recordImpression(entry.getKey());
                }
            }
            // Stops rescheduling once every view has been recorded or cleared.
            if (!views.isEmpty()) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public ImpressionTracker(View rootView) {
    }

    public void addView(View view, StaticNativeAd ad) {
        views.put(view, ad);
        // Removing first keeps a single pending check however many views are added, and the next
        // check comes 250 ms after the latest add.
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void clear() {
        views.clear();
        handler.removeCallbacks(check);
    }

    public void destroy() {
        clear();
    }

    private static boolean isVisible(View view) {
        // Requires the view to be shown, attached to a window and to have some area on screen. Any
        // visible part is enough.
        return view.isShown() && view.getWindowToken() != null && view.getGlobalVisibleRect(new Rect());
    }
}
