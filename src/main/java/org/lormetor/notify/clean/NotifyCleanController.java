/*
 * Decides what the notification clean feature shows when it is triggered, and holds two static
 * callbacks that other parts of the feature set and read. When the configured clean type is
 * enabled, notification 111003 is cancelled and the ad manager's gates run. Otherwise, consent for
 * the feature's module ids chooses between those same gates and a plain notification. The callback
 * fields are process-wide statics with no synchronization.
 */
package org.lormetor.notify.clean;

import android.app.NotificationManager;
import android.content.Context;

import com.fantasy.manager.ConsentManager;

import org.lormetor.notify.clean.ad.NotifyCleanAdManager;
import org.lormetor.notify.clean.helper.CleanActionListener;
import org.lormetor.notify.clean.helper.CleanAdCallback;

public class NotifyCleanController {

    /**
     * Static, so one listener and one callback serve the whole process until they are replaced;
     * both stay null until set.
     */
    private static CleanActionListener cleanListener;
    private static CleanAdCallback cleanCallback;

    public NotifyCleanController() {
    }

    /**
     * 触发通知栏清理：已开启或已授权时检查并展示清理通知，否则展示普通通知。
     */
    public static void startNotifyClean(Context context) {
        if (NotifyCleanGdprConfig.isCleanEnabled(context)) {
            //移除之前可能残余的通知
            try {
                NotificationManager nm = NotifyCleanNotifier.getNotificationManager(context.getApplicationContext());
                if (nm == null) {
                    // A missing NotificationManager returns from the whole method, so the ad
                    // manager's checks are skipped as well.
                    return;
                }
                nm.cancel(111003);
            } catch (Exception e) {
            }
            NotifyCleanAdManager.getInstance(context).checkAndShowAd();
            return;
        }
        // Fills the shared list with the same two default ids that showGdprDialog uses, so the
        // consent check and the consent request name the same modules.
        if (NotifyCleanGdprConfig.moduleIds.isEmpty()) {
            NotifyCleanGdprConfig.moduleIds.add("MD_14");
            NotifyCleanGdprConfig.moduleIds.add("MD_44");
        }

        // Consent is checked for feature FM_15 over every id in the shared list.
        boolean result = ConsentManager.isDataAgreed(context, "FM_15",
                NotifyCleanGdprConfig.moduleIds);
        if (result) {
            NotifyCleanAdManager.getInstance(context).checkAndShowAd();
        } else {
            NotifyCleanNotifier.showPlainNotification(context);
        }

    }

    public static void setCleanCallback(CleanAdCallback callback) {
        cleanCallback = callback;
    }

    public static CleanAdCallback getCleanCallback() {
        return cleanCallback;
    }

    public static CleanActionListener getCleanListener() {
        return cleanListener;
    }

    public static void setCleanListener(CleanActionListener listener) {
        cleanListener = listener;
    }

}
