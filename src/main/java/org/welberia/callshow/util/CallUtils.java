/*
 * Opens the system SMS composer or dialer for a number; neither method sends a message or places a
 * call itself.
 */
package org.welberia.callshow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtils {

    public static void sendSms(Context context, String number) {
        // A null number becomes an empty one, so the intent still opens, with "smsto:" and no
        // recipient.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number))));
    }

    public static void dial(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number == null ? "" : number))));
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK is needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
