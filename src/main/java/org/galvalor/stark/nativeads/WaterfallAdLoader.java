/*
 * Loads one native ad for a unit by walking a list of levels, each a group of sources requested at
 * the same time, and hands the ad to the load listener after optional image pre-caching. load
 * starts level 0. A level that fails, or times out with nothing cached, makes the loader start the
 * next level, while a timed-out level keeps running beside it. The first ad any level offers is
 * delivered, later ones are parked in NativeAdCache under the unit id joined with the level index,
 * and every running level is then cancelled. LevelLoader and the outer listener share that cache
 * and the levelLoaders map, and each outcome is reported through EventReporter.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.bodensee.AdRequestReporter;
import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.event.ReportEventBuilder;
import org.galvalor.stark.bodensee.event.RequestEventBuilder;
import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.common.util.Utils;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.track.NativeTracker;

public class WaterfallAdLoader extends BaseAdLoader {
    private Context context;
    private AdLoaderParameters params;
    private ArrayList<ArrayList<WaterfallItem>> waterfallList;
    private String unitId;
    /**
     * Index of the level most recently started. It can run past the last level once all have been
     * used.
     */
    private int levelIndex;
    /**
     * Levels still running, keyed by level index. An entry leaves when its level fails or when any
     * ad arrives, and an empty map is what lets the loader move on or finish.
     */
    private SparseArray<LevelLoader> levelLoaders;
    private LevelListener listener;
    /**
     * Per-level timeout handed to each LevelLoader. A value of 0 or less starts no timer.
     */
    private long bestWaitingTime;
    /**
     * Set when the first ad goes to processAd. After that, ads from other levels only go to the
     * cache.
     */
    private boolean adDelivered;
    /**
     * Marks a final outcome (loaded, failed or cancelled). It also keeps cancel from reporting a
     * second result.
     */
    private boolean exhausted;

    public WaterfallAdLoader(Context context, AdLoaderParameters params) {
        Preconditions.checkNotNull(context, "Context may not be null.");

        // Stores the application context, since levels, the cache and image downloads use it later
        // and asynchronously.
        this.context = context.getApplicationContext();
        this.params = params;
        unitId = params.getUnitId();

        // Each loader gets a fresh session id in the shared params, and every item request copies
        // it into its RequestParams.
        this.params.setSessionId(UUID.randomUUID().toString());

        waterfallList = params.getWaterflowList();
        levelLoaders = new SparseArray<LevelLoader>();
        bestWaitingTime = this.params.getNativeAdOptions().getBestWaitingTime();
        // One listener serves every level. The index argument tells which level is calling back.
        listener = new LevelListener() {
            @Override
            public void onAdReady(NativeAd ad, int index) {
                if (ad != null) {
                    // Only the first ad goes to the caller. An ad arriving after that is cached
                    // under unit id plus level index, for example unit "u1" at level 2 gives key
                    // "u12", the same key that level's LevelLoader reads.
                    if (adDelivered) {
                        NativeAdCache.getInstance().addAd(unitId + index, ad);
                    } else {
                        adDelivered = true;
                        deliverAd(ad);
                    }
                    // Any ad ends the waterfall, so every running level is cancelled and its
                    // listener dropped.
                    cancelAll();
                } else {
                    // A null ad counts as the level having no fill.
                    onAdFailed(NativeErrorCode.NETWORK_NO_FILL,index);
                }
            }

            @Override
            public void onAdFailed(NativeErrorCode errorCode, int index) {
                // The failed level is cancelled and removed first, so isLoading only sees the
                // levels still running. A level that timed out has already started the next one,
                // so its late failure moves on only once no level is left running.
                removeLevel(index);
                if (index == levelIndex || levelLoaders.size() == 0) {
                    loadNextLevel();
                }
            }

            @Override
            public void onAdFallback(NativeAd ad, int index) {
                if (ad != null) {
                    if (adDelivered) {
                        NativeAdCache.getInstance().addAd(unitId + index, ad);
                    } else {
                        adDelivered = true;
                        deliverAd(ad);
                    }
                    cancelAll();
                } else {
                    // Nothing cached yet, so the next level starts. The timed-out level stays in
                    // levelLoaders and can still report a late ad or failure.
                    loadNextLevel();
                }
            }
        };
    }

    /**
     * Cancelling before removal stops the level's timer and drops its listener, so a removed level
     * cannot call back.
     */
    private void removeLevel(int index) {
        LevelLoader levelLoader = levelLoaders.get(index);
        if (levelLoader != null) {
            levelLoader.cancel();
        }
        levelLoaders.remove(index);

    }

    /**
     * Each level is cancelled before the map is cleared, and cancel nulls that level's listener,
     * so no level callback arrives after the waterfall ends.
     */
    private void cancelAll() {
        int size = levelLoaders.size();
        if (levelLoaders.size() > 0) {
            for (int i = 0; i < size; i++) {
                int k = levelLoaders.keyAt(i);
                LevelLoader levelLoader = levelLoaders.get(k);
                if (levelLoader != null) {
                    levelLoader.cancel();
                }
            }
        }

        levelLoaders.clear();
    }

    /**
     * The request is reported as a success before image preparation. A later image failure is
     * reported separately by processAd.
     */
    private void deliverAd(NativeAd ad) {
        reportSuccess();
        processAd(ad, false);
    }

    @Override
    public void load() {
        // The request is reported even when it fails the checks below.
        AdRequestReporter.report(context, params);
        if (waterfallList == null || waterfallList.isEmpty()) {
            if (loadListener != null) {
                loadListener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
            return;
        }
        if (Utils.shouldCheckNetworkBeforeRequestAd() && !Utils.isNetworkConnected(context)) {
            if (loadListener != null) {
                loadListener.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
            }
            return;
        }

        // Guards against a second start, including on a loader that has already finished.
        if (isLoading()) {
            return;
        }
        // Starting from -1 makes the increment in loadNextLevel land on level 0.
        levelIndex = -1;
        loadNextLevel();
    }

    private void startLevel(final ArrayList<WaterfallItem> levelList, int levelIndex) {
        LevelLoader levelLoader = new LevelLoader(context, params, levelList,
                levelIndex, bestWaitingTime);
        // The level is registered and given its listener before start, because start can call back
        // at once (empty level or cached top ad), and that callback removes or cancels entries in
        // levelLoaders.
        levelLoaders.put(levelIndex, levelLoader);
        levelLoader.setListener(listener);
        levelLoader.start();
    }

    private void loadNextLevel() {
        levelIndex++;
        // Past the last level no ad is left to try once no level still runs. Listener and report
        // both get NETWORK_NO_FILL.
        if (levelIndex < waterfallList.size()) {
            startLevel(waterfallList.get(levelIndex), levelIndex);
        } else if (levelLoaders.size() == 0) {
            exhausted = true;
            if (loadListener != null) {
                loadListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
            reportFailure(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public boolean isLoading() {
        // exhausted stays true after delivery, failure or cancel, and adDelivered from the delivery
        // on, while its images still download, so this loader is single-use and later load calls
        // do nothing.
        return levelLoaders.size() != 0 || exhausted || adDelivered;
    }

    /**
     * Delivers the chosen ad, first downloading the main and icon images the options ask for when
     * they lack a drawable. The load listener is nulled after its one callback, so the caller
     * hears at most one result.
     */
    private void processAd(final NativeAd nativeAd, final boolean isSaturn) {
        boolean shouldPrepareCreativeImage = params.getNativeAdOptions().shouldPrepareBanner();
        boolean shouldPrepareIconImage = params.getNativeAdOptions().shouldPrepareIcon();
        final StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
        final NativeImage mainImage = staticNativeAd.getMainImage();
        final NativeImage iconImage = staticNativeAd.getIconImage();
        // An image counts as ready when it is not wanted or already has a drawable.
        boolean creativeImageReady = !shouldPrepareCreativeImage || mainImage.getDrawable() != null;
        boolean iconImageReady = !shouldPrepareIconImage || iconImage.getDrawable() != null;
        if (creativeImageReady && iconImageReady) {
            exhausted = true;
            if (loadListener != null) {
                loadListener.onNativeLoad(nativeAd);
                loadListener = null;
            }
            trackLoaded(staticNativeAd);
            return;
        }
        final String creativeUrl = mainImage.getUrl();
        final String iconUrl = iconImage.getUrl();
        List<String> urls = new ArrayList<String>();
        // Only wanted images with a non-empty URL are fetched. An image that already has a
        // drawable is fetched again when its partner is the one missing.
        if (shouldPrepareCreativeImage && !TextUtils.isEmpty(creativeUrl)) {
            urls.add(creativeUrl);
        }
        if (shouldPrepareIconImage && !TextUtils.isEmpty(iconUrl)) {
            urls.add(iconUrl);
        }
        if (!urls.isEmpty()) {
            NativeImageHelper.preCacheImages(context, urls,
                    new NativeImageBridge.ImageBridgeListener() {
                        @Override
                        public void onImagesCached(ArrayList<NativeImage> cacheBitmaps) {
                            // An empty result is treated as a download failure.
                            if (cacheBitmaps == null || cacheBitmaps.isEmpty()) {
                                onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            } else {
                                int size = cacheBitmaps.size();
                                for (int i = 0; i < size; i++) {
                                    NativeImage image = cacheBitmaps.get(i);
                                    if (image != null) {
                                        // Downloaded images are matched back by URL. An image
                                        // whose URL matches neither is ignored.
                                        if (!TextUtils.isEmpty(creativeUrl) && creativeUrl.equals(image.getUrl())) {
                                            staticNativeAd.setMainImage(image);
                                        } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                                            staticNativeAd.setIconImage(image);
                                        }
                                    }
                                }
                                exhausted = true;
                                if (loadListener != null) {
                                    loadListener.onNativeLoad(nativeAd);
                                    loadListener = null;
                                }

                                trackLoaded(staticNativeAd);
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            // The tracker gets the original error, while the listener and the
                            // report get IMAGE_DOWNLOAD_FAILURE. The request itself was already
                            // reported as a success in deliverAd.
                            NativeTracker.getInstance().onNativeFail(unitId, staticNativeAd.getCustomEventType(),
                                    errorCode);
                            exhausted = true;
                            if (loadListener != null) {
                                loadListener.onNativeFail(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                loadListener = null;
                            }
                            EventReporter.report(context, new ReportEventBuilder(staticNativeAd.getTrackKey())
                                    .setResult(staticNativeAd.getRequestParameter(),
                                            staticNativeAd.getCustomEventType().mId, staticNativeAd.getAdId(),
                                            NativeErrorCode.IMAGE_DOWNLOAD_FAILURE).setValue("0"));
                        }
                    });
        } else {
            // Images were wanted but had no URL to fetch, so the ad is delivered as is. This
            // branch reports through NativeTracker rather than trackLoaded.
            NativeTracker.getInstance().onNativeLoaded(params.getUnitId(),
                    staticNativeAd.getCustomEventType());
            exhausted = true;
            if (loadListener != null) {
                loadListener.onNativeLoad(nativeAd);
                loadListener = null;
            }
        }
    }

    @Override
    public void cancel() {
        // LOADER_CANCEL is reported only if no outcome was reached yet. Afterwards, isLoading
        // stays true through exhausted.
        if (!exhausted) {
            trackResult(1, 0, NativeErrorCode.LOADER_CANCEL);
        }
        exhausted = true;
        loadListener = null;
        // The running levels stop too. Their late ads still reach the cache.
        cancelAll();
    }

    private void reportSuccess() {
        trackResult(1, 1, NativeErrorCode.RESULT_0K);
    }

    private void reportFailure(NativeErrorCode errorCode) {
        trackResult(1, 0, errorCode);
    }

    private void trackLoaded(final StaticNativeAd staticNativeAd) {
        EventReporter.report(context, new ReportEventBuilder(staticNativeAd.getTrackKey())
                .setResult(staticNativeAd.getRequestParameter(),
                        staticNativeAd.getCustomEventType().mId, staticNativeAd.getAdId(),
                        NativeErrorCode.RESULT_0K).setValue("0"));
    }

    /**
     * reportType and reportIsSuccess go straight into RequestEventBuilder. Every call here uses
     * type 1, with success 1 or 0.
     */
    private void trackResult(int reportType, int reportIsSuccess, NativeErrorCode errorCode) {
        if (context == null) {
            return;
        }
        EventReporter.report(context, new RequestEventBuilder().setParameters(params).setReportType(reportType)
                .setSuccess(reportIsSuccess).setErrorCode(errorCode));
    }

    /**
     * Callbacks from a LevelLoader. Each carries that level's index, so the outer loader can tell
     * the current level from a timed-out one.
     */
    interface LevelListener {
        void onAdReady(NativeAd nativeAd, int index);

        void onAdFailed(NativeErrorCode errorCode, int index);

        void onAdFallback(NativeAd nativeAd, int index);
    }

    /**
     * Runs one level: it requests every item at once, starts a timeout on the main looper, and
     * decides from item weights when an ad is good enough to deliver before the rest answer. Ads
     * it does not deliver go to NativeAdCache under unitId plus levelIndex.
     */
    static class LevelLoader {
        private Context context;
        private String unitId;
        private long timeout;
        private List<Float> weights;
        private ArrayList<WaterfallItem> levelList;
        /**
         * Weight of the first item in the level. An ad of this weight is delivered without
         * waiting.
         */
        private float topWeight;
        private Handler handler;
        private LevelListener listener;
        /**
         * Items still awaiting an answer. Reaching 0 ends the level through finishLevel.
         */
        private AtomicInteger pendingCount;
        /**
         * Set once the level has handed out an ad, given up or been cancelled. Later item ads then
         * only go to the cache, and the timer is ignored.
         */
        private boolean finished;
        private AdLoaderParameters params;
        private int levelIndex;

        public LevelLoader(Context context, AdLoaderParameters params, ArrayList<WaterfallItem> levelList,
                           int levelIndex, long timeout) {
            this.context = context;
            unitId = params.getUnitId();
            this.params = params;
            this.levelList = levelList;
            this.timeout = timeout;
            this.levelIndex = levelIndex;
            weights = new ArrayList<Float>(5);
            if (this.levelList != null && !this.levelList.isEmpty()) {
                topWeight = this.levelList.get(0).getWeight();
            }
            // The only message is what 0, sent with the timeout delay. It is ignored once the
            // level is finished.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (finished) {
                        return;
                    }
                    onTimeout();
                }
            };
        }

        private String getCacheKey() {
            return unitId + levelIndex;
        }

        public void setListener(LevelListener listener) {
            this.listener = listener;
        }

        public void start() {
            if (levelList == null || levelList.isEmpty()) {
                if (listener != null) {
                    listener.onAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER,levelIndex);
                }
                return;
            }

            // A cached ad matching the top weight ends the level at once, with no requests made.
            if (hasCachedAd()) {
                NativeAd topAd = NativeAdCache.getInstance().takeAd(getCacheKey());
                if (listener != null) {
                    listener.onAdReady(topAd,levelIndex);
                }
                return;
            }

            // The timer starts before the requests, so its delay covers them all.
            if (timeout > 0) {
                handler.sendEmptyMessageDelayed(0, timeout);
            }

            List<WaterfallItem> list = filterNewItems();
            int count = list.size();
            // The count is set before the first loadItem, so every answer, even an immediate one,
            // decrements a counter that is already set.
            pendingCount = new AtomicInteger(count);

            for (int i = 0; i < count; i++) {
                loadItem(list.get(i));
            }
        }

        // Skips items whose weight already has a cached ad for this level.
        private List<WaterfallItem> filterNewItems() {
            List<WaterfallItem> list = new ArrayList<WaterfallItem>();
            if (levelList == null || levelList.isEmpty()) {
                return list;
            }

            int count = levelList.size();
            List<NativeAd> caches = NativeAdCache.getInstance().getAds(getCacheKey());
            for (int i = 0; i < count; i++) {
                WaterfallItem it = levelList.get(i);
                if (it == null) {
                    continue;
                }

                if (containsWeight(caches, it.getWeight())) {
                    continue;
                }

                list.add(it);
            }

            return list;
        }

        private boolean containsWeight(List<NativeAd> nativeAds, float weight) {
            if (nativeAds == null || nativeAds.isEmpty()) {
                return false;
            }

            int count = nativeAds.size();
            for (int i = 0; i < count; i++) {
                NativeAd ad = nativeAds.get(i);
                if (ad == null) {
                    continue;
                }

                // Weights compare with float equality, so they must match exactly.
                if (ad.getStaticNativeAd().getWeight() == weight) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasCachedAd() {
            // Only the ad peekAd returns is checked, and it stays in the cache. start takes it
            // only if its weight equals topWeight.
            NativeAd cacheAd = NativeAdCache.getInstance().peekAd(getCacheKey());
            return cacheAd != null && cacheAd.getStaticNativeAd().getWeight() == topWeight;
        }

        private void loadItem(final WaterfallItem item) {
            // The item's own extras map is filled in place with the request parameters the custom
            // event reads.
            Map<String, Object> map = item.getExtras();
            RequestParams requestParams = new RequestParams();

            if (map.containsKey("placement_id")) {
                requestParams.placementId = (String) map.get("placement_id");
            }

            requestParams.adClickDelayTimeMap = params.getNativeAdOptions().getAdClickDelayTimeMap();

            requestParams.bestWaitingTime = params.getNativeAdOptions().getBestWaitingTime();

            requestParams.prepareBanner =  params.getNativeAdOptions().shouldPrepareBanner();

            requestParams.prepareIcon = params.getNativeAdOptions().shouldPrepareIcon();

            requestParams.unitId = params.getUnitId();

            // level and weight in the request are fixed at 1. The item's weight is captured below
            // for the callbacks instead.
            requestParams.level = 1;

            requestParams.weight = 1;

            requestParams.sourceKey = item.getSourceKey();

            requestParams.supportMediaView = params.getNativeAdOptions().isSupMediaView();

            requestParams.muted = params.getNativeAdOptions().isMuted();

            if (!TextUtils.isEmpty(params.getSessionId())) {
                requestParams.sessionId = params.getSessionId();
            }

            // Each item asks for a single ad.
            requestParams.adCount = 1;

            map.put("request_paramters", requestParams);
            map.put("union_recommend_category_id", params.getNativeAdOptions().getCategoryId());
            map.put("union_recommend_force_match_category", params.getNativeAdOptions().isForceMatchCategory());

            final float weight = item.getWeight();
            CustomEventLoader.load(context, item, new CustomEventNative.CustomEventNativeListener() {
                @Override
                public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                    // Only the first returned ad is wrapped. An empty list goes down the failure
                    // path, which also records the item's weight.
                    NativeAd nativeAd = null;
                    if (nativeAds == null || nativeAds.isEmpty()) {
                        onNativeAdFailed(NativeErrorCode.INTERNAL_ERROR);
                        return;
                    } else {
                        nativeAd = new NativeAd(context, unitId, nativeAds.get(0));
                    }

                    onItemLoaded(nativeAd);
                }

                @Override
                public void onNativeAdFailed(NativeErrorCode errorCode) {
                    addWeight(weight);
                    onItemFailed(errorCode);
                }
            });
        }

        // Keeps the weights of failed items sorted in descending order.
        private void addWeight(float weight) {
            weights.add(weight);
            Collections.sort(weights, new Comparator<Float>() {
                @Override
                public int compare(Float o1, Float o2) {
                    return compareDesc(o1, o2);
                }

                public int compareDesc(Float w1, Float w2) {
                    return w2.compareTo(w1);
                }
            });
        }

        /**
         * When the timer fires, the level hands over a cached ad if one exists and stops. With
         * none it stays open, so a later item ad is delivered directly, because no timer message
         * remains.
         */
        private void onTimeout() {
            String cacheKey = getCacheKey();
            NativeAd cacheAd = null;
            if (!NativeAdCache.getInstance().isEmpty(cacheKey)) {
                cacheAd = NativeAdCache.getInstance().takeAd(cacheKey);
            }

            if (cacheAd != null) {
                finished = true;
            }

            if (listener != null) {
                listener.onAdFallback(cacheAd,levelIndex);
            }
        }

        private void onItemLoaded(NativeAd nativeAd) {
            int pc = pendingCount.decrementAndGet();
            // Order of checks: a finished level only caches. A top-weight or beaten ad is
            // delivered at once. With the timer gone (fired, or never started because the timeout
            // is 0 or less) any ad is delivered. Otherwise the ad waits in the cache for a better
            // one or the timeout.
            if (finished) {
                NativeAdCache.getInstance().addAd(getCacheKey(), nativeAd);
            } else if (isTopWeight(nativeAd) || isBeaten(nativeAd)) {
                finished = true;
                if (listener != null) {
                    listener.onAdReady(nativeAd,levelIndex);
                }
            } else if (!handler.hasMessages(0)) {
                finished = true;
                if (listener != null) {
                    listener.onAdReady(nativeAd,levelIndex);
                }
            } else {
                NativeAdCache.getInstance().addAd(getCacheKey(), nativeAd);
            }

            // The count drops whichever branch ran, so the last answer closes the level.
            // finishLevel does nothing if an ad was already delivered.
            if (pc <= 0) {
                finishLevel();
            }
        }

        private boolean isTopWeight(NativeAd ad) {
            return ad.getStaticNativeAd().getWeight() == topWeight;
        }

        // True when as many higher-weighted items have failed as the weight gap to the top.
        private boolean isBeaten(NativeAd ad) {
            boolean result = false;
            // With no failures yet, only a top-weight ad can end the level early.
            if (!weights.isEmpty()) {
                int count = weights.size();
                float weight = ad.getStaticNativeAd().getWeight();
                int beaten = 0;
                for (int i = 0; i < count; i++) {
                    if (weights.get(i) > weight) {
                        beaten++;
                    }
                }

                // Example: top weight 3, ad weight 1, failed weights [3, 2]. Both exceed 1, so
                // beaten is 2, which equals 3 - 1, and the ad is delivered. With only [3] failed,
                // beaten is 1 and the ad waits.
                if (beaten == (topWeight - weight)) {
                    result = true;
                }
            }

            return result;
        }

        private void onItemFailed(NativeErrorCode errorCode) {
            // The weight was recorded before this count drops, so isBeaten for an ad that arrives
            // next already sees it.
            int pc = pendingCount.decrementAndGet();
            if (pc <= 0) {
                finishLevel();
            }
        }

        private void finishLevel() {
            // The guard stops a level that already delivered, took a cached ad on timeout or was
            // cancelled from reporting twice.
            if (!finished) {
                handler.removeCallbacksAndMessages(null);
                finished = true;

                String cacheKey = getCacheKey();
                NativeAd cacheAd = null;
                // An ad waiting under this level's key is delivered now. With an empty cache, the
                // level reports NETWORK_NO_FILL and the outer loader may move on.
                if (!NativeAdCache.getInstance().isEmpty(cacheKey)) {
                    cacheAd = NativeAdCache.getInstance().takeAd(cacheKey);
                    if (listener != null) {
                        listener.onAdReady(cacheAd,levelIndex);
                    }
                } else {
                    if (listener != null) {
                        listener.onAdFailed(NativeErrorCode.NETWORK_NO_FILL,levelIndex);
                    }
                }
            }
        }

        /**
         * Drops the timer and the listener. Requests already sent still finish, and their ads land
         * in the cache because finished is set.
         */
        public void cancel() {
            finished = true;
            handler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }
}
