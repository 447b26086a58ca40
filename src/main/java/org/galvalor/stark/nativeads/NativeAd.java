/*
 * Wraps an adapter's ad and filters the events it raises. The adapter's BaseNativeAd calls the
 * listener set up in the constructor; an impression reaches the app's listener only once, and no
 * event passes after destroy. prepare records the root view that those callbacks hand out, so an
 * event that arrives before prepare carries null. Most calls cast the wrapped ad to
 * StaticNativeAd, so an adapter ad of any other type makes them throw.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The public wrapper around one loaded ad: it binds views and tells its listener of the first
 * impression and of clicks.
 */
public class NativeAd {

    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final Context context;
    private final String unitId;
    private final BaseNativeAd baseNativeAd;
    private NativeEventListener nativeEventListener;
    private View rootView;
    private boolean recordedImpression;
    private boolean clicked;
    private boolean destroyed;

    public NativeAd(Context context, String unitId, BaseNativeAd baseNativeAd) {
        // Keeps the application context rather than the caller's, so the wrapper never holds on to
        // an activity.
        this.context = context.getApplicationContext();
        this.unitId = unitId;
        this.baseNativeAd = baseNativeAd;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                // An adapter may report an impression more than once; only the first reaches the
                // listener.
                if (recordedImpression || destroyed) {
                    return;
                }
                recordedImpression = true;
                if (nativeEventListener != null) {
                    nativeEventListener.onImpression(rootView);
                }
            }

            @Override
            public void onAdClicked() {
                if (destroyed) {
                    return;
                }
                // Every click is passed on, not only the first; clicked just records that at least
                // one happened.
                clicked = true;
                if (nativeEventListener != null) {
                    nativeEventListener.onClick(rootView);
                }
            }
        });
    }

    public String getUnitId() {
        return unitId;
    }

    public StaticNativeAd getStaticNativeAd() {
        return (StaticNativeAd) baseNativeAd;
    }

    public CustomEventType getCustomEventType() {
        return getStaticNativeAd().getCustomEventType();
    }

    public boolean isBanner() {
        return getStaticNativeAd().isBannerType();
    }

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    public void prepare(ViewBinder viewBinder) {
        prepare(viewBinder, null);
    }

    /**
     * A null clickableViews uses the ad's default binding; a list, even an empty one, binds only
     * the views in it.
     */
    public void prepare(ViewBinder viewBinder, List<View> clickableViews) {
        if (destroyed) {
            return;
        }
        rootView = viewBinder.mainView;
        StaticNativeViewHolder holder = StaticNativeViewHolder.fromViewBinder(viewBinder);
        if (clickableViews == null) {
            getStaticNativeAd().prepare(holder);
        } else {
            getStaticNativeAd().prepare(holder, clickableViews);
        }
    }

    public void clear(View view) {
        if (!destroyed) {
            getStaticNativeAd().clear(view);
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        // Set before the adapter ad is destroyed, so a repeated call destroys it only once and any
        // later event is dropped.
        destroyed = true;
        getStaticNativeAd().destroy();
    }

    public boolean isRecordedImpression() {
        return recordedImpression;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isExpired() {
        return getStaticNativeAd().isExpired();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
