/*
 * Process-wide holder of one native ad space, built on BaseNativeAd. preload and release only
 * forward to the base class's load and destroy. canLoad follows CleanConfig's ad.enable flag, and
 * createAdLoader builds the loader for the ad space. The prepareAdSource, onAdLoaded and
 * onAdFailed overrides are empty.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * Holds the native ad of the clean result screen (ad space M-NotiCleanFull-S-0025).
 */
public class NotifyCleanAdCache extends BaseNativeAd {
    private static volatile NotifyCleanAdCache instance;

    public static NotifyCleanAdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdCache.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NotifyCleanAdCache(Context context) {
        super(context);
    }

    public void preload() {
        load();
    }

    public void release() {
        destroy();
    }

    @Override
    protected void prepareAdSource() {
    }

    @Override
    protected boolean canLoad() {
        // False by default, since ad.enable defaults to 0.
        return CleanConfig.getInstance(appContext).isAdEnabled();
    }

    @Override
    protected NativeAdLoader createAdLoader() {
        // A new loader for the same ad space on each call.
        return NativeAdLoaderFactory.createLoaderBuilder(appContext, "M-NotiCleanFull-S-0025").build();
    }

    @Override
    protected void onAdLoaded(NativeAd nativeAd) {
    }

    @Override
    protected void onAdFailed(NativeErrorCode errorCode) {
    }
}
