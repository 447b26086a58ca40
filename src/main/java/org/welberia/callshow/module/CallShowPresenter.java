/*
 * Turns call events into a card in a CallShowWindow. On call end or a missed call it builds a
 * ContactInfo from the CallRecord, hands it to the window, and then either posts the inform view
 * or falls back to the contacts-permission guide. The presenter keeps one window and one inform
 * view for its whole life and listens to both, so their close and show callbacks come back here to
 * remove the inform view. Native and interstitial ads are preloaded when a call starts, and the
 * native ad again on destroy. Stored SpUtils flags and counters gate the inform view and give the
 * auth guide a daily quota.
 */
package org.welberia.callshow.module;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fantasy.core.CoreState;
import com.fantasy.manager.FeatureManager;

import org.analytics.event.EventLogger;
import org.welberia.callshow.R;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowHelper;
import org.welberia.callshow.data.CallShowInformView;
import org.welberia.callshow.interstitial.InterstitialAdManager;
import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.model.ContactInfo;
import org.welberia.callshow.stats.ShowCounter;
import org.welberia.callshow.util.ContactLookup;
import org.welberia.callshow.util.ImageUtils;
import org.welberia.callshow.util.TimeFormatter;
import org.hercules.prm.PermissionHelper;

public class CallShowPresenter implements CallShowInformView.CloseInformViewListener, CallShowListener {
    private Context context;
    private CallShowWindow controller;
    private CallShowInformView informView;

    public CallShowPresenter(Context context) {
        // The application context is what the window, the inform view and every SpUtils and config
        // call below receive.
        this.context = context.getApplicationContext();
        controller = new CallShowWindow(this.context);
        // The presenter registers itself on both views, so their callbacks land in onShow, onClose
        // and onCloseInformView here.
        controller.setDismissListener(this);
        informView = new CallShowInformView(this.context);
        informView.setCloseInformViewListener(this);
    }


    @Override
    public void onResume() {
        // Returning to the foreground hides any card that is still showing.
        if (controller != null)
            controller.dismissWindow();
    }

    @Override
    public void onCallEnded(CallRecord callRecord) {
        if (callRecord != null) {
            ContactInfo contactNew = new ContactInfo();
            String originalLocation = callRecord.getLocation();

            // fillCallContent overwrites the nickname with a direction-specific title. It
            // overwrites the summary only for saved contacts.
            contactNew.setNickname(getString(R.string.call_show_title));
            contactNew.setSummary(callRecord.getPhone());
            // 设置呼叫显示,拼接字符串(如 20s, 1min)
            StringBuilder stringBuilder = new StringBuilder();

            if (callRecord.getDuration() != null) {
                float minutes = 0;
                float seconds = 0;
                int duration = 0;
                try {
                    // A duration that is not an integer stays 0 and renders as "0s".
                    duration = Integer.valueOf(callRecord.getDuration());
                } catch (Exception exception) {
                }
                seconds = duration;
                minutes = (seconds / 60);

                // Under a minute shows seconds, e.g. 45 gives "45s". Otherwise Math.rint rounds
                // half to even: 90 s (1.5) gives "2min", 150 s (2.5) gives "2min", 210 s (3.5)
                // gives "4min".
                if (minutes < 1) {
                    stringBuilder.append(duration + "s");
                } else {
                    int roundingFloat = (int) Math.rint(minutes);
                    stringBuilder.append(roundingFloat + "min");
                }
            }

            // The record's duration now holds display text, which fillCallContent copies into the
            // tag for contacts. A null duration leaves an empty string.
            callRecord.setDuration(stringBuilder.toString());
            contactNew.setTag(stringBuilder.toString());

            fillCallContent(callRecord, contactNew, originalLocation);

            if (controller != null) {
                controller.show(contactNew);
                showCallShow();
            }

            // This analytics event is sent only when a record was given.
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "call_end_state");
            bundle.putString("type_s", "call_end_others");
            EventLogger.logEvent(bundle);
        }
    }

    public void showCallShow() {
        // Either master switch being off skips the inform view and goes straight to the permission
        // guide.
        if (!CoreState.isEnabled(context)) {
            showFallback();
            return;
        }

        if (!CallShowConfig.getInstance(context).isControlEnabled()) {
            showFallback();
            return;
        }

        // The flag defaults to true and is cleared before the view is posted. A later call that
        // reads false takes the fallback path instead.
        if (SpUtils.getBoolean(context, "call_show_s_in_p_w_t", true)) {
            SpUtils.putBoolean(context, "call_show_s_in_p_w_t", false);
            if (CallShowConfig.getInstance(context).isControlEnabled()) {
                FeatureManager.recordFeature(context, "callshow", "call_show_feature");
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The inform view is added 1.5 s after the card is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.showView(informView);
                }
            }, 1500);
        } else {
            showFallback();
        }
    }

    /**
     * Shows the auth guide only when the items are agreed and READ_CONTACTS is not yet granted. It
     * shows at most getMaxAuthGuideTimes guides per window, which ends at the end of the day it was
     * stored; 0 turns the guide off.
     */
    public void showFallback() {
        if (!CallShowHelper.checkAgreedItems(
                context, "FM_265", CallShowHelper.getMd48List())) {
            return;
        }

        if (PermissionHelper.getInstance(context).hasPermission(Manifest.permission.READ_CONTACTS)) {
            return;
        }

        int callShowTimesOnce = CallShowConfig.getInstance(context).getMaxAuthGuideTimes();
        if (callShowTimesOnce == 0) {
            return;
        }

        int requestCount = SpUtils.getInt(context, "call_show_a_c_g_t_r", 0);
        long expireTime = SpUtils.getLong(context, "call_show_a_c_g_t_r_t_24_t", 0);
        // A stored 0 means no window has started yet, so the first one runs until the end of
        // today.
        if (expireTime == 0) {
            expireTime = TimeFormatter.getTodayEndMillis();
            SpUtils.putLong(context, "call_show_a_c_g_t_r_t_24_t", expireTime);
        }
        long now = System.currentTimeMillis();
        if (now <= expireTime) {
            // With a quota of 2, the first two calls in the window raise the count to 1 and 2 and
            // show the guide. A third call in the same window shows nothing.
            if (requestCount < callShowTimesOnce) {
                requestCount++;
                SpUtils.putInt(context, "call_show_a_c_g_t_r", requestCount);
                if (controller != null) {
                    controller.showAuthGuide();
                }

            }
        } else {
            // Once the window has passed, a new one starts at today's end and the count restarts
            // at 1. The guide is shown at once for that first use.
            SpUtils.putLong(context, "call_show_a_c_g_t_r_t_24_t", TimeFormatter.getTodayEndMillis());
            requestCount = 1;
            SpUtils.putInt(context, "call_show_a_c_g_t_r", requestCount);
            if (controller != null) {
                controller.showAuthGuide();
            }
        }
    }

    /**
     * Fills the card for a finished call. Sim type 3 marks an unknown number and is switched to 2
     * for saved contacts. Counter 15 is bumped for every call and counter 14 also for contacts.
     */
    private void fillCallContent(CallRecord callRecord, ContactInfo record, String location) {
        Resources resources = context.getResources();
        String title = resources.getString(R.string.call_show_title);

        record.setSimType(3);
        record.setIcon(resources.getDrawable(R.drawable.call_show_add_contacts));

        // The nickname set by onCallEnded is replaced here by the outgoing or incoming title.
        if (callRecord.isOutgoing()) {
            record.setNickname(
                    resources.getString(R.string.call_show_title_out_going_call));
        } else {
            record.setNickname(resources.getString(R.string.call_show_title_come_incoming_call));
        }

        record.setDisplayName(TextUtils.isEmpty(callRecord.getName()) ?
                context.getResources().getString(R.string.call_show_strange_contact) : callRecord.getName());

        record.setSubtitle(location);
        record.setLabel(title);
        if (callRecord.isContact()) {
            record.setSimType(2);
            record.setSummary(callRecord.getPhone());
            // The tag is the formatted duration text already written back into the record, e.g.
            // "2min".
            record.setTag(callRecord.getDuration());
            record.setNote(callRecord.getContactId());
            record.setSelected(true);
            byte[] bytes = ContactLookup.loadContactPhoto(callRecord.getContactId(), context);
            Bitmap bitmap = ImageUtils.decodeBytes(bytes);
            if (bytes != null) {
                record.setAvatar(ImageUtils.toCircle(bitmap));
            }

            ShowCounter.increase(context, 14);
        }
        ShowCounter.increase(context, 15);
    }

    /**
     * 未接来电
     *
     * @param callRecord
     */
    @Override
    public void onMissedCall(CallRecord callRecord) {
        if (callRecord != null) {
            String location = callRecord.getLocation();
            StringBuilder stringBuilder = new StringBuilder();
            Resources resources = context.getResources();
            ContactInfo contactNew = new ContactInfo();
            String titleMissed = resources.getString(R.string.call_show_title_miss);
            if (callRecord.isContact()) {
                contactNew.setSelected(true);
                byte[] bytes = ContactLookup.loadContactPhoto(callRecord.getContactId(), context);
                Bitmap bitmap = ImageUtils.decodeBytes(bytes);
                if (bytes != null) {
                    contactNew.setAvatar(ImageUtils.toCircle(bitmap));
                }

                if (!TextUtils.isEmpty(callRecord.getName())) {
                    contactNew.setDisplayName(callRecord.getName());
                } else {
                    contactNew.setDisplayName(context.getResources()
                            .getString(R.string.call_show_strange_contact));
                }
            } else {
                contactNew.setDisplayName(context.getResources()
                        .getString(R.string.call_show_strange_contact));
            }

            stringBuilder.append(titleMissed);

            contactNew.setNickname(getString(R.string.call_show_title_miss));
            contactNew.setLabel(stringBuilder.toString());
            contactNew.setSubtitle(location);
            contactNew.setSimType(1);
            contactNew.setSummary(callRecord.getPhone());
            contactNew.setIcon(context.getResources().getDrawable(R.drawable.call_show_history));

            // Unlike onCallEnded, this uses controller without a null check. It is assigned in the
            // constructor.
            controller.show(contactNew);
            showCallShow();

            ShowCounter.increase(context, 4);
        }

        // This event is logged even when the record is null, so missed calls are counted either
        // way.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "call_end_state");
        bundle.putString("type_s", "call_end_missed");

        EventLogger.logEvent(bundle);

    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public void onDestroy() {
        // Starts an ad preload, then lets CallShowManager release its resources.
        NativeAdManager.getInstance(context).loadAd();

        CallShowManager.getInstance(context).release();
    }

    @Override
    public void onIncomingCall() {
    }

    @Override
    public void onCallStarted() {
        // Loads the card's ad, and the interstitial shown when the card closes, while the call
        // lasts, so they are ready in time.
        NativeAdManager.getInstance(context).loadAd();
        InterstitialAdManager.getInstance(context).loadAd();
    }

    @Override
    public void onCloseInformView() {
        if (controller != null) {
            controller.removeView(informView);
        }
    }

    @Override
    public void onShow() {
        if (controller != null) {
            controller.removeView(informView);
            if (!PermissionHelper.getInstance(context).hasPermission(Manifest.permission.READ_CONTACTS)) {
                controller.dismissWindow();
                CallShowHelper.requestContactsPermission(context, "none");
            }
        }
    }

    @Override
    public void onClose() {
        if (controller != null) {
            controller.removeView(informView);
        }
    }
}
