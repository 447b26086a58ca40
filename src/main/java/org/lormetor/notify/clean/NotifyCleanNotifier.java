package org.lormetor.notify.clean;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sword.taskmanager.memory.MemoryUtils;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.lormetor.notify.clean.ad.NotifyCleanAdLoader;

/**
 * Posts the notify clean notifications; a tap on any of them opens NotifyCleanMiddleActivity, where
 * the plain one asks for the feature's consent. 111001 is the clean (or ad) notification, 111003
 * the plain one.
 */
public class NotifyCleanNotifier {
    private static final String CHANNEL_ID = "notify_clean";

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification posted without the feature's consent: no memory figures, no ad. */
    public static void showPlainNotification(Context context) {
        post(context, 111003, context.getString(R.string.notify_clean_plain_title),
                context.getString(R.string.notify_clean_plain_text));
    }

    /** Shows the ad held by NotifyCleanAdLoader, recording its impression; nothing without one. */
    public static void showAdNotification(Context context) {
        NativeAd ad = NotifyCleanAdLoader.getInstance(context).getAd();
        if (ad == null || ad.getStaticNativeAd() == null) {
            return;
        }
        StaticNativeAd data = ad.getStaticNativeAd();
        post(context, 111001, data.getTitle(), data.getCallToAction());
        data.recordImpression(null);
    }

    public static void showCleanNotification(Context context, int layoutType, boolean needReward) {
        showCleanNotification(context, layoutType);
    }

    /** Tells how much memory is in use; layoutType -1 and 2 look the same here. */
    public static void showCleanNotification(Context context, int layoutType) {
        long total = MemoryUtils.getTotalMemory();
        int usedPercent = Math.round(100f * (1f - MemoryUtils.getFreeRatio(MemoryUtils.getAvailableMemory(), total)));
        post(context, 111001, context.getString(R.string.notify_clean_title, usedPercent),
                context.getString(R.string.notify_clean_text));
    }

    private static void post(Context context, int id, CharSequence title, CharSequence text) {
        Context appContext = context.getApplicationContext();
        NotificationManager nm = getNotificationManager(appContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.notify_clean_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(appContext, NotifyCleanMiddleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ask_consent", id == 111003);
        PendingIntent open = PendingIntent.getActivity(appContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.clean_icon_back_clean)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
