/*
 * Decides whether to post a clean notification and which kind. checkAndShowAd runs its gates in
 * order: the feature switch, device support, a free-memory ratio at or above the configured
 * threshold, then an interval since the last request or notification. When all pass, the boost ad
 * switch picks between alternating ad and clean notifications or a plain clean notification.
 * Shared preferences hold the alternation counter and the last time stamp, which this class and
 * the ad loader both write.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;

import com.sword.taskmanager.memory.MemoryUtils;

import org.sybelix.types.AdCallbacks;
import org.lormetor.notify.clean.NotifyCleanNotifier;
import org.lormetor.notify.clean.helper.CleanNotifyHelper;
import org.lormetor.notify.clean.utils.NotifyCleanPrefs;
import org.lormetor.notify.clean.utils.NotifyCleanUtils;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 通知栏清理广告管理类。
 * 这个类是用于控制通知栏清理广告的发送。
 */
public class NotifyCleanAdManager {

    private static NotifyCleanAdManager instance;
    private Context appContext;

    private NotifyCleanAdManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Each instance holds only the application context.
     */
    public static NotifyCleanAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdManager.class) {
                instance = new NotifyCleanAdManager(context);
            }
        }
        return instance;
    }

    /**
     * 第一步，检查广告是否可以被展示
     */
    public void checkAndShowAd() {
        if (!CleanConfig.getInstance(appContext).isEnabled()) {
            return;
        }
        float threshold = CleanConfig.getInstance(appContext).getCheckThreshold();
        if (!NotifyCleanUtils.isCleanSupported(appContext)) {
            return;
        }

        long totalMemory = MemoryUtils.getTotalMemory();
        long availableMemory = MemoryUtils.getAvailableMemory();
        float freeRatio = MemoryUtils.getFreeRatio(availableMemory, totalMemory);
        // E.g. a threshold of 0.3 with a free ratio of 0.25 stops here; a ratio equal to the
        // threshold passes.
        if (freeRatio < threshold) {
            return;
        }
        // 距上次请求或展示达到配置的间隔后才继续
        if (!isIntervalElapsed()) {
            return;
        }

        //第二步，上面的两个条件都达到，就可以获取广告，并且展示
        this.showAd();
    }

    private boolean isIntervalElapsed() {
        long lastTime = NotifyCleanPrefs.getLong(appContext, "sp_key_notify_clean_ad_time", -1L);

        // Seconds are turned into milliseconds, e.g. 3600 becomes 3,600,000.
        long interval = CleanConfig.getInstance(appContext).getAdIntervalSeconds() * 1000L;
        long now = System.currentTimeMillis();
        long delta = now - lastTime;
        // A missing stamp (-1) makes delta larger than the interval and passes; delta <= 0 also
        // passes, covering a stamp ahead of the clock. With a 3,600,000 ms interval, a stamp
        // 1,000,000 ms old blocks.
        if (delta > interval || delta <= 0L) {
            return true;
        }
        return false;
    }


    private void showAd() {

        // Alternation runs only when the boost ad config is enabled; otherwise every run posts a
        // plain clean notification.
        if (NotifyBoostAdsConfig.getInstance(appContext).isEnabled()) {
            showNextAdOrNotification();
        } else {
            showPlainNotification();
        }
    }

    private void showPlainNotification() {
        // Layout type -1 marks the plain notification; the alternating branch uses 2.
        showCleanNotification(-1);
    }


    private void showNextAdOrNotification() {
        // 按次数交替展示广告通知和清理通知
        int impCount = NotifyCleanPrefs.getInt(appContext, "sp_key_show_notify_boost_clean_count", 0);
        // An even count requests an ad notification and an odd count posts a clean notification,
        // so the two alternate.
        switch (impCount % 2) {
            //显示广告
            case 0:
                // The count is copied into a final local for the anonymous callback.
                final int count = impCount;
                NotifyCleanAdLoader.getInstance(appContext).requestAd(new AdCallback() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        CleanNotifyHelper.updateCount(appContext, 16);
                        NotifyCleanNotifier.showAdNotification(appContext);
                        // The counter advances after both success and failure, so the next run
                        // posts a clean notification. A request ignored because the loader is busy
                        // calls neither method, and the counter stays even.
                        NotifyCleanPrefs.putInt(appContext, "sp_key_show_notify_boost_clean_count", count + 1);

                    }

                    @Override
                    public void onAdFailed(NativeErrorCode error) {
                        NotifyCleanPrefs.putInt(appContext, "sp_key_show_notify_boost_clean_count", count + 1);
                    }
                });
                break;
            case 1:
                impCount++;
                NotifyCleanPrefs.putInt(appContext, "sp_key_show_notify_boost_clean_count", impCount);
                showCleanNotification(2);
                break;
            default:
                break;
        }
    }


    private void showCleanNotification(int layoutType) {
        CleanNotifyHelper.updateCount(appContext, 15);
        AdCallbacks.logEvent("NotifyClean", "nc_notification");
        boolean isEnable = CleanConfig.getInstance(appContext).isAdEnabled();
        // This stamp restarts the interval gate for the next check.
        NotifyCleanPrefs.putLong(appContext, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
        if (isEnable) {
            //发送广告
            boolean isRewardEnable = CleanConfig.getInstance(appContext).isRewardAdEnabled();
            boolean needReward = false;
            if (isRewardEnable) {
                int ratio = CleanConfig.getInstance(appContext).getRewardRatio();
                // Math.random() * 10 lies in [0, 10), so a ratio of 3 gives a reward ad about 30%
                // of the time; 0 never does and 10 or more always does.
                double rd = Math.random() * 10;
                if (rd < ratio) {
                    needReward = true;
                }

                if (needReward) {
                    NotifyCleanRewardAdLoader.getInstance(appContext).requestAd(null);
                } else {
                    NotifyCleanAdCache.getInstance(appContext).preload();
                }
            }

            // With reward ads disabled, needReward stays false and nothing is preloaded.
            NotifyCleanNotifier.showCleanNotification(appContext, layoutType, needReward);
        } else {
            NotifyCleanNotifier.showCleanNotification(appContext, layoutType);
        }

        CleanNotifyHelper.updateCount(appContext, 10);
    }


}
