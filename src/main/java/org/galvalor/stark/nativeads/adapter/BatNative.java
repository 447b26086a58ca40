/*
 * Adapts the com.mnt SDK's native ads to the CustomEventNative contract. loadNativeAd checks the
 * personalized-ad gate, initializes the SDK from manifest metadata if needed, validates the
 * request parameters in localExtras and hands them to a BatNativeAd. BatNativeAd reports the
 * request, asks the SDK for one ad with a 1200x627 creative and starts a timeout on its Handler;
 * the error and timeout paths each clear the listener after notifying, so neither reports twice. A
 * loaded ad copies the SDK fields into the StaticNativeAd, prepare later binds views, registers
 * the main view with the SDK and sets up impression tracking, and destroy releases the SDK object,
 * track cache entry and load registration.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mnt.Ad;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.bodensee.AdLoadRegistry;
import org.galvalor.stark.bodensee.AdRequestReporter;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.TrackCache;
import org.galvalor.stark.bodensee.event.ClickEvent;
import org.galvalor.stark.bodensee.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class BatNative extends CustomEventNative {

    private Context appContext;
    private BatNativeAd nativeAd;
    /**
     * Static, so it is shared by every adapter instance; once true, later loads skip initMnt
     * entirely.
     */
    private static boolean sdkInitialized;

    /**
     * Reads the app key from the manifest meta-data and initializes MntLib with the application
     * context; an empty key or any exception in the lookup, including a missing meta-data bundle,
     * leaves sdkInitialized false so the next load retries.
     */
    public void initMnt(Context context) {
        if(!isPersonalizedAdEnable()){
            return;
        }
        String PACKAGE_KEY = "com.mnt.bat_app_key";
        String appKey = null;
        try {
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(PACKAGE_KEY);
            if (TextUtils.isEmpty(appKey)) {
                sdkInitialized = false;
            } else {
                MntLib.init(context.getApplicationContext(),appKey);
                sdkInitialized=true;
            }
        } catch (Exception error) {
            sdkInitialized = false;
        }
    }

    /**
     * 加载BAT原生广告
     *
     * @param context
     * @param customEventNativeListener
     * @param localExtras      key "request_paramters"
     *                         业务层传入的请求参数
     * @param serverExtras
     */
    @Override
    protected CustomEventNative loadNativeAd(
            @NonNull Context context,
            @NonNull CustomEventNativeListener customEventNativeListener,
            @NonNull Map<String, Object> localExtras,
            @NonNull Map<String, String> serverExtras) {

        // Only the application context is kept in the field, and it is used just for SDK
        // initialization.
        appContext = context.getApplicationContext();

        //gdpr不兼容状态返回失败
        if(!isPersonalizedAdEnable()){
            // Returns this rather than null so the caller still gets the adapter, with the failure
            // delivered through the listener.
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.GDPR_COMPLIANCE_ENFORCED);
            return this;
        }

        // Initialization is retried on each load until it succeeds.
        if(!sdkInitialized){
            initMnt(appContext);
        }

        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            //请求参数为空或广告位id为空
            if (requestParams == null
                    || TextUtils.isEmpty(requestParams.placementId)) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                return this;
            }

            // Unboxing casts assume "network_weight" holds a Float and "key_native_expire_time" a
            // Long; a missing key or another type throws here instead of reaching the listener.
            float weight = (Float) localExtras.get("network_weight");

            long expireTime = (Long) localExtras.get("key_native_expire_time");

            // The caller's context, not appContext, goes to the ad, where it is used for the SDK
            // builder and event reporting.
            nativeAd = new BatNativeAd(context, requestParams, weight, expireTime, customEventNativeListener);
            nativeAd.load();
        } else {

            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    /**
     * 销毁BAT广告
     */
    @Override
    protected void destroy() {
        // Nulling the field makes repeated destroy calls no-ops.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean initSdk(Context context) {
        // The result is true in every case; whether the SDK classes are present is answered
        // separately by isSupport.
        if (isSupport()) {
            try {
                initMnt(context);
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected boolean isSupport() {
        try {
            // Class.forName throws ClassNotFoundException when the SDK is absent from the
            // classpath, which the catch turns into false.
            if (Class.forName("com.mnt.MntNative") != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    //原生广告
    static private class BatNativeAd extends StaticNativeAd implements IAdListener {

        private Context context;
        private RequestParams request;
        private ImpressionTracker impressionTracker;

        private CustomEventNativeListener listener;

        /**
         * A Handler created with no Looper argument binds to the constructing thread's Looper, so
         * the timeout runnable runs on that thread.
         */
        private Handler handler = new Handler();

        private boolean preload;
        private boolean autoLoad;
        private boolean timedOut;
        private boolean destroyed;

        /**
         * The 15-second default is always replaced in the constructor by request.timeoutMillis.
         */
        private long timeoutMillis = 15 * 1000;

        private Ad ad;
        private MntNative mntNative;
        private float networkWeight;
        private long expireTime;

        public BatNativeAd(
                @NonNull Context context,
                @NonNull RequestParams reqParams,
                @NonNull float weight,
                @NonNull long time,
                @NonNull CustomEventNativeListener listener) {

            this.context = context;
            request = reqParams;
            this.networkWeight = weight;
            autoLoad = request.autoLoad;
            preload = request.preload;
            timeoutMillis = request.timeoutMillis;
            this.listener = listener;
            this.expireTime = time;
        }

        /**
         * 加载BAT原生广告,并构建一个MntBuild,设置构建数目广告类型以及比例
         */
        public void load() {
            // The request is reported before the SDK load starts, so it is counted even if the
            // load later fails or times out.
            AdRequestReporter.reportRequest(context, request, CustomEventType.BAT_NATIVE.mId);
            MntBuild.Builder builder = new MntBuild.Builder(context,
                    request.placementId, MntAdType.NATIVE.getType(), this);
            // Only one ad and only the 1200x627 creative are requested, matching the single ad and
            // main image read in onAdLoadFinish.
            builder.setAdsNum(1).
                    setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627});
            // The timeout is armed before MntLib.load so that a callback arriving during load can
            // still cancel it.
            scheduleTimeout();
            MntLib.load(builder.build());
        }

        @Override
        public void onAdLoadFinish(Object loaded) {
            // A destroyed ad, a result that is not MntNative, or an empty ad list all go through
            // the error path and surface as NETWORK_NO_FILL.
            if (destroyed || !(loaded instanceof MntNative) || ((MntNative) loaded).getAds().isEmpty()) {
                onAdError("empty");
                return;
            }
            // Cancels the pending timeout now that a usable result exists; only the first ad in
            // the list is used.
            handler.removeCallbacksAndMessages(null);
            mntNative = (MntNative) loaded;
            ad = mntNative.getAds().get(0);
            setAdId(ad.getId());
            setTitle(ad.getName());
            setText(ad.getDescription());
            setCallToAction(ad.getAdCallToAction());
            setIconImage(new NativeImage(ad.getIcon(), null));
            setMainImage(new NativeImage(ad.getCreative(Ad.AD_CREATIVE_SIZE_1200x627), null));
            setCustomEventType(CustomEventType.BAT_NATIVE);
            setRequestParameter(request);
            setWeight(networkWeight);
            setExpireTime(expireTime);
            // Records the load time alongside the expire time passed in from localExtras.
            setTimestamp(System.currentTimeMillis());
            if (listener != null) {
                // Unlike the error and timeout paths, the listener is kept here.
                listener.onNativeAdLoaded(Collections.singletonList(this));
            }
        }

        @Override
        public void onAdError(String error) {
            // Every SDK error string maps to NETWORK_NO_FILL; clearing the listener stops a later
            // timeout or error from reporting again.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
        }

        @Override
        public void onAdClicked() {
            // SDK-reported clicks go through recordClick, so they notify and report exactly like
            // other clicks.
            recordClick();
        }

        /**
         * 销毁BAT原生广告
         */
        @Override
        public void destroy() {
            // With destroyed set and the listener cleared, a late onAdLoadFinish takes the error
            // path and reports nothing.
            destroyed = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            if (mntNative != null) {
                mntNative.clean();
            }

            TrackCache.remove(getTrackKey());
            // Unregisters under the request id and a key made of the BAT type id followed by the
            // placement id.
            AdLoadRegistry.getInstance().unregister(request.requestId, CustomEventType.BAT_NATIVE.mId + request.placementId);
        }

        private void scheduleTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onTimeout();
                }
            }, timeoutMillis);
        }

        /**
         * Reports the timeout only if neither the error path nor an earlier timeout has already
         * cleared the listener.
         */
        private void onTimeout() {
            if (listener != null) {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        @Override
        public void clear(@NonNull View view) {
            super.clear(view);
            if (impressionTracker != null)
                impressionTracker.clear();
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder staticNativeViewHolder) {
            prepare(staticNativeViewHolder, null);
        }

        @Override
        public void prepare(@NonNull StaticNativeViewHolder viewHolder, List<View> clickViewList) {
            // Without a main view nothing is bound and no impression tracker is created.
            if (viewHolder.mainView == null)
                return;

            if (ad != null && mntNative != null) {
                // Making the call-to-action view non-clickable stops it consuming taps, so they
                // reach the main view registered with the SDK; registration only happens after a
                // successful load.
                if (viewHolder.callToActionView != null)
                    viewHolder.callToActionView.setClickable(false);
                mntNative.registerView(viewHolder.mainView, ad);
            }

            if (viewHolder.mediaView != null) {
                // The media view is emptied first so repeated prepare calls do not stack extra
                // image views.
                viewHolder.mediaView.removeAllViews();
                ImageView imageView = new ImageView(viewHolder.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder.mediaView.addView(imageView);
                if (getMainImage() != null)
                    NativeImageHelper.loadImageView(getMainImage(), imageView);
            }

            // The tracker is created once, on the first prepare's main view, and reused on later
            // calls.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(viewHolder.mainView);
            }

            // Exactly one view is tracked, chosen in the order media view, main image view, title
            // view; if all are null no impression is tracked.
            if (viewHolder.mediaView != null) {
                impressionTracker.addView(viewHolder.mediaView, this);
            } else {
                if (viewHolder.mainImageView != null) {
                    impressionTracker.addView(viewHolder.mainImageView, this);
                } else {
                    if (viewHolder.titleView != null) {
                        impressionTracker.addView(viewHolder.titleView, this);
                    }
                }
            }
        }

        @Override
        public void recordImpression(@NonNull View mainView) {
            notifyAdImpressed();

            // Impressions are notified first, then reported with result "0" under this ad's track
            // key.
            EventReporter.report(context, new ImpressionEvent(getTrackKey())
                    .setRequestInfo(request, CustomEventType.BAT_NATIVE.mId, "")
                    .setResult("0"));
        }

        @Override
        public void recordClick() {
            // Click listeners are notified before the ClickEvent, carrying this ad, is reported.
            notifyAdClicked();

            EventReporter.report(context, new ClickEvent(getTrackKey())
                    .setRequestInfo(request, "", CustomEventType.BAT_NATIVE.mId)
                    .setAd(this)
                    .setResult("0"));
        }

    }
}
