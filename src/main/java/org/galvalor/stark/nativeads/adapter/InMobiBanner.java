/*
 * Wraps an InMobi banner of 300x250 dp as a StaticNativeAd so the native ad pipeline can load,
 * show and track it. loadNativeAd checks the RequestParams in localExtras, pushes current GDPR
 * consent to the SDK, then builds an InMobiBannerNativeAd that reports the request, starts the
 * banner load and arms a timeout. The first successful callback cancels the timeout, registers the
 * ad for tracking, reports the result and hands a one-element list to the listener; later loads
 * from auto refresh only relayout the banner's parent. Failures before the first load are mapped
 * from InMobi status codes to NativeErrorCode. prepare moves the banner view into the holder's
 * FrameLayout ad choice container, and destroy stops refresh and detaches the listener.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.bodensee.AdRequestReporter;
import org.galvalor.stark.bodensee.AdStateTracker;
import org.galvalor.stark.bodensee.AdTrackRegistry;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.event.ClickEvent;
import org.galvalor.stark.bodensee.event.ImpressionEvent;
import org.galvalor.stark.bodensee.event.LoadResultEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class InMobiBanner extends CustomEventNative {

    private Context appContext;
    private InMobiBannerNativeAd nativeAd;

    /**
     * Same consent object serves SDK init and each load; gdpr is always 1 and the consent flag
     * comes from isPersonalizedAdEnable(). If a put throws, the object is returned as filled so
     * far.
     */
    private JSONObject buildGdprExtras() {
        JSONObject consent = new JSONObject();
        try {
            boolean agree = isPersonalizedAdEnable();
            consent.put("gdpr", 1);
            consent.put("gdpr_consent_available", agree);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consent;
    }

    /**
     * Account id comes from manifest meta-data; init is skipped when it is empty, and any
     * exception, such as a NullPointerException when the app has no meta-data bundle, leaves the
     * SDK uninitialized.
     */
    private void initInMobiSdk(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            String accountId = bundle.getString("com.inmobi.ads.account.id");
            if (!TextUtils.isEmpty(accountId)) {
                InMobiSdk.init(context, accountId, buildGdprExtras());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected CustomEventNative loadNativeAd(@NonNull Context context, @NonNull CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        appContext = context.getApplicationContext();
        // A missing key, null params or empty placementId all fail with NETWORK_INVALID_PARAMETER
        // and return without loading.
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            if (requestParams == null || TextUtils.isEmpty(requestParams.placementId)) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                return this;
            }
            // Both extras must be present whenever request params are: unboxing a missing value
            // throws NullPointerException.
            float weight = (Float) localExtras.get("network_weight");
            long expireTime = (Long) localExtras.get("key_native_expire_time");
            // Sent on every load, so a consent change since init reaches the SDK before this
            // request.
            InMobiSdk.updateGDPRConsent(buildGdprExtras());
            nativeAd = new InMobiBannerNativeAd(context, requestParams, weight, expireTime, customEventNativeListener);
            nativeAd.load();
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    public boolean initSdk(Context context) {
        if (isSupport()) {
            try {
                initInMobiSdk(context);
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected boolean isSupport() {
        try {
            Class adapterClass = Class.forName("com.inmobi.ads.InMobiBanner");
            if (adapterClass != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void destroy() {
    }

    /**
     * Ad object and banner listener in one: it drives the InMobi banner and turns its callbacks
     * into listener and reporting calls.
     */
    private static class InMobiBannerNativeAd extends StaticNativeAd implements com.inmobi.ads.InMobiBanner.BannerAdListener {

        private Handler handler;
        /**
         * Set only by the timeout runnable; reportResult reads it to tag later results as
         * timeouts.
         */
        private boolean timedOut;
        /**
         * Replaced in the constructor by the request's requestTimeout.
         */
        private long timeoutMillis = 15000L;
        private boolean destroyed;
        private NativeClickHandler clickHandler;
        private Context context;
        private RequestParams requestParameter;
        private CustomEventNativeListener listener;
        private ViewGroup adChoiceContainer;
        /**
         * Separates the first load from auto refresh reloads, which must neither notify the
         * listener again nor count as failures.
         */
        private boolean adLoaded;
        private ImpressionTracker impressionTracker;
        private com.inmobi.ads.InMobiBanner inMobiBanner;
        private float weight;
        private long expireTime;
        /**
         * Stays 0 when placementId is not numeric, and the banner is then created with 0.
         */
        private long placementId;

        public InMobiBannerNativeAd(Context context, RequestParams requestParams, float weight, long expireTime, CustomEventNativeListener listener) {
            clickHandler = new NativeClickHandler(context);
            requestParameter = requestParams;
            try {
                placementId = Long.valueOf(requestParameter.placementId);
            } catch (Exception e) {
            }
            this.context = context;
            timeoutMillis = requestParameter.requestTimeout;
            this.weight = weight;
            this.expireTime = expireTime;
            this.listener = listener;
            // new Handler() binds to the current thread's Looper, so the ad must be built on a
            // thread that has one.
            handler = new Handler();
            setRequestParameter(requestParameter);

        }

        public void load() {
            AdRequestReporter.report(context, requestParameter, CustomEventType.INMOBI_BANNER.mId);
            inMobiBanner = new com.inmobi.ads.InMobiBanner(context, placementId);
            inMobiBanner.setListener(this);
            inMobiBanner.setEnableAutoRefresh(true);
            // Size in pixels; e.g. density 2.0 gives 600x500.
            inMobiBanner.setBannerSize(toPx(300), toPx(250));
            inMobiBanner.load();
            // Armed after load starts; success and failure callbacks cancel it with
            // removeCallbacksAndMessages(null).
            scheduleTimeout();
        }

        private int toPx(int dpValue) {
            // Rounds to the nearest pixel; 300 dp at density 2.75 gives 825.
            return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void recordImpression(View view) {
            ImpressionEvent impressionEvent = new ImpressionEvent(getTrackKey());
            EventReporter.report(context, impressionEvent.fill(requestParameter, CustomEventType.INMOBI_BANNER.mId, "").setExtra("2"));
        }

        @Override
        public void clear(View view) {
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (clickHandler != null) {
                clickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public void handleClick(@Nullable View view) {
            // Clicks are also counted from onUserLeftApplication.
            notifyAdClicked();
        }

        @Override
        public void onAdLoadSucceeded(@NonNull com.inmobi.ads.InMobiBanner inMobiBanner) {
            // Keeps the banner the SDK reports, which is then the view prepare places into the
            // container.
            this.inMobiBanner = inMobiBanner;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            onAdReady(inMobiBanner);
        }

        @Override
        public void onAdLoadFailed(@NonNull com.inmobi.ads.InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A failed auto refresh keeps the banner already loaded, so it is no failed load.
            if (adLoaded) {
                return;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            NativeErrorCode code;
            // NETWORK_UNREACHABLE and REQUEST_INVALID both become NETWORK_INVALID_REQUEST;
            // statuses not listed become UNSPECIFIED.
            switch (inMobiAdRequestStatus.getStatusCode()) {
                case NO_FILL:
                    code = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case INTERNAL_ERROR:
                    code = NativeErrorCode.INTERNAL_ERROR;
                    break;
                case NETWORK_UNREACHABLE:
                    code = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case SERVER_ERROR:
                    code = NativeErrorCode.SERVER_ERROR;
                    break;
                case REQUEST_INVALID:
                    code = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                default:
                    code = NativeErrorCode.UNSPECIFIED;
                    break;
            }
            // The listener is null once the timeout has fired, so a late failure is then only
            // reported, as a timeout.
            if (listener != null) {
                listener.onNativeAdFailed(code);
            }
            reportResult(0, code);
        }

        @Override
        public void onAdDisplayed(com.inmobi.ads.InMobiBanner inMobiBanner) {
            // The SDK's display callback counts the impression.
            notifyAdImpressed();
        }

        @Override
        public void onAdDismissed(com.inmobi.ads.InMobiBanner inMobiBanner) {

        }

        @Override
        public void onAdInteraction(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }

        @Override
        public void onUserLeftApplication(com.inmobi.ads.InMobiBanner inMobiBanner) {
            notifyAdClicked();
        }

        @Override
        public void onAdRewardActionCompleted(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }

        private void scheduleTimeout() {
            // Clears the listener after failing it, so a late success or failure cannot notify it
            // a second time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        public void onAdReady(com.inmobi.ads.InMobiBanner inMobiBanner) {
            if (adLoaded) {
                // auto refresh delivered a new banner; only relayout the container
                if (inMobiBanner != null) {
                    ViewGroup viewGroup = (ViewGroup) inMobiBanner.getParent();
                    if (viewGroup != null) {
                        viewGroup.requestLayout();
                    }
                }
            } else {
                adLoaded = true;
                // The listener always receives a list holding just this ad.
                List<StaticNativeAd> res = new ArrayList<>();
                setCustomEventType(CustomEventType.INMOBI_BANNER);
                // Load time stamped here, which the expire time is measured against.
                setTimestamp(System.currentTimeMillis());
                setExpireTime(expireTime);
                setWeight(weight);
                setRequestParameter(requestParameter);
                res.add(this);
                handler.removeCallbacksAndMessages(null);
                // Registered only on the first load; destroy unregisters by the same track key.
                AdTrackRegistry.register(this);
                reportResult(0, NativeErrorCode.RESULT_0K);

                if (listener != null) {
                    listener.onNativeAdLoaded(res);
                }

            }
        }

        @Override
        public boolean isBannerType() {
            return true;
        }

        @Override
        public void destroy() {
            super.destroy();
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            destroyed = true;
            listener = null;
            if (inMobiBanner != null) {
                // The banner was made with auto refresh on; it stops refreshing and lets go of
                // this ad.
                inMobiBanner.setEnableAutoRefresh(false);
                inMobiBanner.setListener(null);
            }
            // The state record is keyed by unit id and by the banner type id combined with
            // placementId.
            AdStateTracker.getInstance().removeRecord(requestParameter.unitId, CustomEventType.INMOBI_BANNER.mId + placementId);
            AdTrackRegistry.unregister(getTrackKey());
        }

        @Override
        public void prepare(@Nullable StaticNativeViewHolder viewHolder) {
            super.prepare(viewHolder);
            bindHolder(viewHolder);
        }

        /**
         * viewHolder is dereferenced, so a null holder throws; the impression tracker is made once
         * and keeps the first mainView.
         */
        private void bindHolder(@Nullable StaticNativeViewHolder viewHolder) {
            // Prepare for impression
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(viewHolder.mainView);
            }

            // Prepare for ad choice container
            if (viewHolder.adChoiceViewGroup != null && (viewHolder.adChoiceViewGroup instanceof FrameLayout)) {
                adChoiceContainer = viewHolder.adChoiceViewGroup;
                adChoiceContainer.removeAllViews();
                if (adChoiceContainer.getChildCount() == 0) {
                    try {
                        if (inMobiBanner != null) {
                            ViewGroup viewGroup = (ViewGroup) inMobiBanner.getParent();
                            if (viewGroup != null) {
                                // A View may have only one parent, so the banner's previous parent
                                // is emptied before addView, which would throw otherwise.
                                viewGroup.removeAllViews();
                            }
                            // Throws if the container's params are missing or not FrameLayout
                            // params; the catch then leaves the banner unplaced.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adChoiceContainer.getLayoutParams();
                            layoutParams.gravity = Gravity.CENTER;
                            adChoiceContainer.addView(inMobiBanner);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void recordClick() {
            super.recordClick();
            ClickEvent clickEvent = new ClickEvent(getTrackKey());
            EventReporter.report(context, clickEvent.fill(requestParameter, "", CustomEventType.INMOBI_BANNER.mId).setExtra("2"));
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder viewHolder, List<View> clickViewList) {
            super.prepare(viewHolder, clickViewList);
            bindHolder(viewHolder);
        }

        private void reportResult(int resultCode, NativeErrorCode code) {
            String errorMsg = null;
            // After a timeout every result is sent as NETWORK_TIMEOUT with the real code as
            // message; e.g. a late NO_FILL reports NETWORK_TIMEOUT with NETWORK_NO_FILL's code as
            // message.
            if (timedOut) {
                errorMsg = code.code;
                code = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context,
                    new LoadResultEvent(getTrackKey()).fill(requestParameter, CustomEventType.INMOBI_BANNER.mId, code, errorMsg).setResultCode(resultCode).setExtra("2"));
        }
    }
}
