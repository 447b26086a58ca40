/*
 * Serves native ads from an offer list that a subclass fetches. loadNativeAd validates the
 * request, saves its count, channel, position and listener, arms a timeout on the main looper and
 * calls refreshOffers. The subclass must then call onOffersLoaded with the fetched profile. The
 * timeout and onOffersLoaded each clear adListener once they use it, so a later one finds nothing
 * to report. Ads built from the list share the request, weight and expiry saved at load, and the
 * subclass's rotation index lets each load start where the previous one stopped.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.calnelix.zurich.AdvertisingProfile;
import org.calnelix.zurich.AppDownloadInfo;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Turns the apps of an offer list into native ads: requestCount of them, taken in turn from the
 * last rotation index. The offer position is the request's placement id.
 */
public abstract class UnionNative extends CustomEventNative {
    protected Context context;
    protected int requestCount;
    protected int offerType;
    protected String offerChannel;
    protected String offerPosition;
    protected CustomEventNativeListener adListener;
    private RequestParams request;
    private float weight;
    private long expireTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Its mId becomes the offer channel, and the value tags each ad built.
     */
    protected abstract CustomEventType getEventType();

    /**
     * Runs after the timeout is armed and must eventually lead to onOffersLoaded.
     */
    protected abstract void refreshOffers();

    /**
     * The index into the offer list where the next load begins. It may exceed the current list
     * size, because onOffersLoaded reduces it modulo the size.
     */
    protected abstract int getLastLoopIndex();

    protected abstract void setLastLoopIndex(int value);

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener,
                                             Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The application context is kept because OfferAd.recordClick starts an activity with it
        // long after the load.
        this.context = context.getApplicationContext();
        request = (RequestParams) localExtras.get("request_paramters");
        // Fails at once when there is no request or its placement id is empty, before any timeout
        // is armed or listener saved.
        if (request == null || TextUtils.isEmpty(request.placementId)) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        // Both extras are unboxed, so they must be present in localExtras.
        weight = (Float) localExtras.get("network_weight");
        expireTime = (Long) localExtras.get("key_native_expire_time");
        // A count of 0 or less still asks for one ad.
        requestCount = Math.max(1, request.adCount);
        offerChannel = getEventType().mId;
        offerPosition = request.placementId;
        adListener = listener;
        // A list that does not come within the request's timeout fails the request once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips when onOffersLoaded or destroy has already cleared the listener.
                if (adListener != null) {
                    adListener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                    adListener = null;
                }
            }
        }, request.timeoutMillis);
        // Called after the listener is saved, so a result delivered synchronously still finds it.
        refreshOffers();
        return this;
    }

    protected void onOffersLoaded(AdvertisingProfile profile) {
        // Cancels the pending timeout so it cannot report a second result.
        handler.removeCallbacksAndMessages(null);
        // The listener is taken and cleared before any callback, so a repeated call or the timeout
        // finds null and reports nothing.
        CustomEventNativeListener listener = adListener;
        adListener = null;
        if (listener == null) {
            return;
        }
        // An expired profile counts the same as an empty list.
        if (profile == null || profile.isExpired() || profile.appList == null || profile.appList.isEmpty()) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            return;
        }
        // With 5 apps, a last index of 7 and 3 requested, the loop starts at 7 % 5 = 2, picks apps
        // 2, 3 and 4, and ends at 0. A count above the size still uses each app at most once.
        int size = profile.appList.size();
        int index = getLastLoopIndex() % size;
        List<OfferAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.min(requestCount, size); i++) {
            ads.add(new OfferAd(profile.appList.get(index)));
            index = (index + 1) % size;
        }
        // Saved before delivery, so the next load begins right after the last app served.
        setLastLoopIndex(index);
        listener.onNativeAdLoaded(ads);
    }

    @Override
    protected void destroy() {
        // Also removes the timeout, so a destroyed adapter never reports.
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }

    @Override
    public boolean initSdk(Context context) {
        return true;
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

    /**
     * A static native ad for one app of the list. Its constructor reads the outer request, weight
     * and expireTime, and recordClick uses the outer context.
     */
    private class OfferAd extends StaticNativeAd {
        private final AppDownloadInfo app;
        private ImpressionTracker impressionTracker;

        OfferAd(AppDownloadInfo app) {
            this.app = app;
            // The package name serves as the ad id.
            setAdId(app.packageName);
            setTitle(app.title);
            setText(app.description);
            setCallToAction("Install");
            setIconImage(new NativeImage(app.iconUrl, null));
            setMainImage(new NativeImage(app.imageUrl, null));
            setCustomEventType(getEventType());
            setRequestParameter(request);
            setWeight(weight);
            setExpireTime(expireTime);
        }

        @Override
        public void prepare(StaticNativeViewHolder holder, List<View> clickableViews) {
            super.prepare(holder, clickableViews);
            if (holder.mediaView != null) {
                holder.mediaView.removeAllViews();
                ImageView imageView = new ImageView(holder.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mediaView.addView(imageView);
                NativeImageHelper.loadImageView(getMainImage(), imageView);
            }
            if (holder.mainView != null) {
                // A new tracker is made on each prepare, and clear stops the tracker from the most
                // recent one.
                impressionTracker = new ImpressionTracker(holder.mainView);
                impressionTracker.addView(holder.mainView, this);
            }
        }

        @Override
        public void clear(View view) {
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        @Override
        public void recordClick() {
            super.recordClick();
            String url = TextUtils.isEmpty(app.clickUrl) ? "market://details?id=" + app.packageName : app.clickUrl;
            // The new-task flag is needed because the application context, not an Activity, starts
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // no app opens the link
            }
        }
    }
}
