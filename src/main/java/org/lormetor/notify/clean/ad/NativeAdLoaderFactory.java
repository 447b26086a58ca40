/*
 * Builds a native ad loader builder for one of four known ad space ids, and each branch reads its
 * own request settings. The first id uses CleanConfig's main values, the second uses
 * NotifyBoostAdsConfig, and the last two share CleanConfig's Alt values. Each branch sets a source
 * strategy with its timeout, plus ad options such as icon and banner preparation, best waiting
 * time and sequential or parallel requests. The builder is returned unbuilt, so callers call build
 * themselves.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public class NativeAdLoaderFactory {

    public static NativeAdLoader.Builder createLoaderBuilder(Context context, String adSpaceId) {
        // Loader and configs get the application context, so the builder never keeps the caller's
        // context.
        Context appContext = context.getApplicationContext();
        NativeAdLoader.Builder builder = null;
        // equals is called on the argument, so a null id throws NullPointerException.
        if (adSpaceId.equals("M-NotiCleanFull-FamilyRecom-0026")) {
            long timeout = CleanConfig.getInstance(appContext).getResourceTimeout();
            long bestWaitingTime = CleanConfig.getInstance(appContext).getBestWaitingTime();
            String adSourceStrategy = CleanConfig.getInstance(appContext).getAdSourceStrategy();
            boolean isParallelRequest = CleanConfig.getInstance(appContext).isParallelRequest();
            // This branch prepares neither icon nor banner and sets no expiry options.
            builder = new NativeAdLoader.Builder(appContext, adSpaceId)
                    .forNativeAdSourcesByStrategy(adSourceStrategy, timeout)
                    .withNativeAdOptions(
                            new NativeAdOptions.Builder().setPrepareBanner(false)
                                    .setPrepareIcon(false)
                                    .setBestWaitingTime(bestWaitingTime)
                                    .setParallelRequest(isParallelRequest)
                                    .build()
                    );
        } else if (adSpaceId.equals("M-NotifyClean-Ads-Opz-0023")) {
            long bestWaitingTime = NotifyBoostAdsConfig.getInstance(appContext).getBestWaitingTime();
            long timeout = NotifyBoostAdsConfig.getInstance(appContext).getResourceTimeout();
            boolean isParallelRequest = NotifyBoostAdsConfig.getInstance(appContext).isParallelRequest();
            String adSourceStrategy = NotifyBoostAdsConfig.getInstance(appContext).getAdSourceStrategy();
            long expiredTime = NotifyBoostAdsConfig.getInstance(appContext).getExpiredTime();
            String sourceExpiredTime = NotifyBoostAdsConfig.getInstance(appContext).getSourceExpiredTime();
            // The literal id here is the same string the branch matched.
            builder = new NativeAdLoader.Builder(appContext,"M-NotifyClean-Ads-Opz-0023")
                    .forNativeAdSourcesByStrategy(adSourceStrategy, timeout)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setPrepareIcon(true)
                            .setPrepareBanner(true)
                            .setParallelRequest(isParallelRequest)
                            .setBestWaitingTime(bestWaitingTime)
                            .setExpiredTime(expiredTime)
                            .setAdSourceExpireTimeStrategy(sourceExpiredTime)
                            .build());
        } else if (adSpaceId.equals("M-NotiCleaner-S-0013")
                || adSpaceId.equals("M-NotiCleanFull-S-0025")) {

            // Both ids get identical settings; only this branch sets the check for the Facebook
            // app.
            String adSourceStrategy = CleanConfig.getInstance(appContext).getAdSourceStrategyAlt();
            long bestWaitingTime = CleanConfig.getInstance(appContext).getBestWaitingTimeAlt();
            long timeout = CleanConfig.getInstance(appContext).getResourceTimeoutAlt();
            boolean isParallel = CleanConfig.getInstance(appContext).isParallelRequestAlt();

            boolean checkFbApp = CleanConfig.getInstance(appContext).isCheckFbApp();
            long expiredTime=CleanConfig.getInstance(appContext).getExpiredTimeAlt();
            String sourceExpiredTime=CleanConfig.getInstance(appContext).getSourceExpiredTimeAlt();

            // Options are set before the strategy here, the reverse of the other branches, with
            // the same kinds of values.
            builder = new NativeAdLoader.Builder(appContext, adSpaceId)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                    .setPrepareIcon(true)
                    .setPrepareBanner(true)
                    .setExpiredTime(expiredTime)
                    .setParallelRequest(isParallel)
                    .setBestWaitingTime(bestWaitingTime)
                    .setCheckFbApp(checkFbApp)
                    .setAdSourceExpireTimeStrategy(sourceExpiredTime)
                    .build()).forNativeAdSourcesByStrategy(adSourceStrategy, timeout);

        }
        // Any other id leaves the builder null and returns null, so callers must pass one of the
        // four ids.
        return builder;
    }
}
