package org.welberia.callshow.data;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.fantasy.core.CoreConfig;
import com.fantasy.manager.api.ExposedDataWrapper;

import java.util.ArrayList;

import org.sybelix.types.AdCallbacks;
import org.welberia.callshow.R;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.module.CallShowPrefs;

/**
 * Call Show Helper
 */
public class CallShowHelper {


    public static void showDataGuide(final Context context, final String source) {
        // The same wrapper is used for the consent request and is also put into the guide intent,
        // so the guide screen receives the exact object passed to requestData.
        final ExposedDataWrapper wrapper = com.fantasy.manager.utils.ExposedDataUtils.getExposedData(context, "callshow", "call_show_feature");
        com.fantasy.manager.ConsentManager.requestData(context, wrapper, new com.fantasy.manager.ConsentCallback() {
            @Override
            protected boolean onShowGuide(com.fantasy.manager.api.ConsentRequest request) {
                Intent intent = new Intent(context, CallShowDataGuideActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // putExtra accepts this object only because ExposedDataWrapper is a type Intent
                // can carry. The guide activity reads it back under the key "G".
                intent.putExtra("G", wrapper);
                // The source is passed through unchanged under "FROM_SOURCE".
                intent.putExtra("FROM_SOURCE", source);
                context.startActivity(intent);
                return true;
            }

            @Override
            protected void onItemsRemoved(boolean isFallback, ArrayList<com.fantasy.manager.api.DataItem> removed) {

            }

            @Override
            protected void onItemsAdded(boolean isFallback, ArrayList<com.fantasy.manager.api.DataItem> added) {

            }
        });
    }

    /**
     * This delegates directly to ConsentManager. The result depends only on the items given, for
     * example a list from getMd20List or getMd48List.
     */
    public static boolean checkAgreedItems(Context context, String showFrom, ArrayList<String> dataItems) {
        return com.fantasy.manager.ConsentManager.isDataAgreed(context, showFrom, dataItems);
    }

    /**
     * Each call returns a new mutable list with one element, so a caller may add to it without
     * affecting other callers.
     */
    public static ArrayList<String> getMd20List() {
        final ArrayList<String> candidates = new ArrayList<>();
        candidates.add("MD_20");
        return candidates;
    }

    /**
     * Each call returns a new single-element list, as getMd20List does.
     */
    public static ArrayList<String> getMd48List() {
        final ArrayList<String> candidates = new ArrayList<>();
        candidates.add("MD_48");
        return candidates;
    }

    /**
     * Each of the four source values maps to its own from_source_s event value. Any other source
     * is still handled, but its events carry no source.
     */
    public static void requestCallShowPermissions(final Context context, final String source) {
        // The settings page is used here only when neither permission is granted. If either one is
        // already granted, the else branch runs both requests, and each of them returns early for
        // its own granted permission.
        if (!org.hercules.prm.PermissionManager.get(context).isGranted(Manifest.permission.READ_PHONE_STATE) && !org.hercules.prm.PermissionManager.get(context).isGranted(Manifest.permission.READ_CONTACTS)) {
            // The user chose "never ask again" before: only the system settings page can grant it now
            if (CallShowPrefs.getBoolean(context, "call_show_a_p_s_r", false) || CallShowPrefs.getBoolean(context, "call_show_a_c_r", false)) {

                {
                    Bundle b = new Bundle();
                    b.putString("name_s","call_tar26_systemp_show");
                    // style_s takes one of three values. It is "gd_1" in a GDPR region with
                    // control enabled, "gd" in a GDPR region otherwise, and "no_gd" outside one.
                    if (CoreConfig.isGdprRegion(context)){
                        if (CallShowConfig.getInstance(context).isControlEnabled()){
                            b.putString("style_s","call_tar26_gd_1");
                        }else {
                            b.putString("style_s","call_tar26_gd");
                        }
                    }else {
                        b.putString("style_s","call_tar26_no_gd");
                    }

                    // source must not be null, because equals is called on it. A source outside
                    // these four values leaves from_source_s unset in the event.
                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    }else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    }else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    }else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_callf_card_enable");
                    }
                    AdCallbacks.logShow(b);
                }

                // This opens the system permission page. The guide is started afterwards so that
                // it follows the settings screen.
                org.hercules.prm.PermissionManager.get(context).openPermissionSettings(context, 1);

                // The guide starts 500 ms after the settings page is opened, so it is launched
                // after that screen and not before it. The no-argument Handler binds to the
                // calling thread's Looper, so this method must run on a thread that has one, such
                // as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CallShowHelper.openAuthorityGuide(context);
                    }
                }, 500);

                // Returning here skips the runtime requests below, which would otherwise check the
                // same flags again.
                return;
            }

            // Contacts is requested before phone state. Each request logs its own events and shows
            // its own dialog.
            requestContactsPermission(context, source);
            requestPhonePermission(context, source);
        } else {

            requestContactsPermission(context, source);
            requestPhonePermission(context, source);

        }
    }

    public static void requestPhonePermission(final Context context, final String source) {
        if (org.hercules.prm.PermissionManager.get(context).isGranted(Manifest.permission.READ_PHONE_STATE)) {
            // An already granted phone-state permission ends the flow with the same toast as a
            // fresh grant, and no dialog or event is shown.
            Toast.makeText(context, R.string.call_show_data_agree_all_data_toast, Toast.LENGTH_SHORT).show();
            return;
        }


        // This flag is set only by onNeverAskAgain below, and nothing shown here clears it. Once
        // it is set, every later call opens the settings page instead of the runtime dialog.
        if (CallShowPrefs.getBoolean(context, "call_show_a_p_s_r", false)) {
            {
                Bundle b = new Bundle();
                b.putString("name_s","call_tar26_systemp_show");
                if (CoreConfig.isGdprRegion(context)){
                    if (CallShowConfig.getInstance(context).isControlEnabled()){
                        b.putString("style_s","call_tar26_gd_1");
                    }else {
                        b.putString("style_s","call_tar26_gd");
                    }
                }else {
                    b.putString("style_s","call_tar26_no_gd");
                }

                if (source.equals("settings")) {
                    b.putString("from_source_s", "call_tar26_settings_enable");
                }else if (source.equals("data_center")) {
                    b.putString("from_source_s", "call_tar26_dadacenter_enable");
                }else if (source.equals("popup_dialog")) {
                    b.putString("from_source_s", "call_tar26_guidecard_enable");
                }else if (source.equals("main_page")) {
                    b.putString("from_source_s", "call_tar26_callf_card_enable");
                }
                AdCallbacks.logShow(b);
            }


            // This is the same settings-page path as in requestCallShowPermissions, reached when
            // only phone state is requested.
            org.hercules.prm.PermissionManager.get(context).openPermissionSettings(context, 1);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallShowHelper.openAuthorityGuide(context);
                }
            }, 500);

            return;
        }

        {
            // This show event is logged before the runtime dialog is requested, so it is recorded
            // even if the dialog never appears.
            Bundle b = new Bundle();
            b.putString("name_s","call_tar26_phone_dial_show");

            if (CoreConfig.isGdprRegion(context)){
                if (CallShowConfig.getInstance(context).isControlEnabled()){
                    b.putString("style_s","call_tar26_gd_1");
                }else {
                    b.putString("style_s","call_tar26_gd");
                }
            }else {
                b.putString("style_s","call_tar26_no_gd");
            }

            if (source.equals("settings")) {
                b.putString("from_source_s", "call_tar26_settings_enable");
            }else if (source.equals("data_center")) {
                b.putString("from_source_s", "call_tar26_dadacenter_enable");
            }else if (source.equals("popup_dialog")) {
                b.putString("from_source_s", "call_tar26_guidecard_enable");
            }else if (source.equals("main_page")) {
                b.putString("from_source_s", "call_tar26_callf_card_enable");
            }

            AdCallbacks.logShow(b);
        }


        // The callbacks run after the user answers, and they use the captured context and source
        // at that time, not when this method is called.
        org.hercules.prm.PermissionManager.get(context).permissions(new String[]{Manifest.permission.READ_PHONE_STATE}).callback(new org.hercules.prm.PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                Toast.makeText(context, R.string.call_show_data_agree_all_data_toast, Toast.LENGTH_SHORT).show();

                {
                    Bundle b = new Bundle();
                    b.putString("name_s","call_tar26_phone_allow_btn");
                    if (CoreConfig.isGdprRegion(context)){
                        if (CallShowConfig.getInstance(context).isControlEnabled()){
                            b.putString("style_s","call_tar26_gd_1");
                        }else {
                            b.putString("style_s","call_tar26_gd");
                        }
                    }else {
                        b.putString("style_s","call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    }else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    }else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    }else if (source.equals("main_page")) {
                        // The click events for main_page use "call_card_enable", while the show
                        // events use "callf_card_enable". A change to either name changes which
                        // events group together.
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }

                    AdCallbacks.logClick(b);
                }

            }

            @Override
            public void onNeverAskAgain(String[] permissions) {
                // The base handling runs first, and then the flag is persisted for later calls.
                super.onNeverAskAgain(permissions);

                // Later calls to this method, or to requestCallShowPermissions, will go straight
                // to the settings page for phone state.
                CallShowPrefs.putBoolean(context, "call_show_a_p_s_r", true);


                {
                    Bundle b = new Bundle();
                    b.putString("name_s","call_tar26_phone_never_btn");
                    if (CoreConfig.isGdprRegion(context)){
                        if (CallShowConfig.getInstance(context).isControlEnabled()){
                            b.putString("style_s","call_tar26_gd_1");
                        }else {
                            b.putString("style_s","call_tar26_gd");
                        }
                    }else {
                        b.putString("style_s","call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    }else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    }else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    }else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }

                    AdCallbacks.logClick(b);
                }

            }

            @Override
            public void onDenied(String[] permissions) {
                {
                    Bundle b = new Bundle();
                    b.putString("name_s","call_tar26_phone_deny_btn");
                    if (CoreConfig.isGdprRegion(context)){
                        if (CallShowConfig.getInstance(context).isControlEnabled()){
                            b.putString("style_s","call_tar26_gd_1");
                        }else {
                            b.putString("style_s","call_tar26_gd");
                        }
                    }else {
                        b.putString("style_s","call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    }else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    }else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    }else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }

                    AdCallbacks.logClick(b);
                }
            }
        }).request();
    }

    public static void requestContactsPermission(final Context context, final String source) {
        // An already granted contacts permission returns silently, with no toast and no event.
        if (org.hercules.prm.PermissionManager.get(context).isGranted(Manifest.permission.READ_CONTACTS)) {
            return;
        }

        // This flag is set only by onNeverAskAgain below. Once it is set, contacts is never
        // requested through the runtime dialog again from here.
        if (CallShowPrefs.getBoolean(context, "call_show_a_c_r", false)) {

            {
                Bundle b = new Bundle();
                b.putString("name_s","call_tar26_systemp_show");
                if (CoreConfig.isGdprRegion(context)){
                    if (CallShowConfig.getInstance(context).isControlEnabled()){
                        b.putString("style_s","call_tar26_gd_1");
                    }else {
                        b.putString("style_s","call_tar26_gd");
                    }
                }else {
                    b.putString("style_s","call_tar26_no_gd");
                }

                if (source.equals("settings")) {
                    b.putString("from_source_s", "call_tar26_settings_enable");
                }else if (source.equals("data_center")) {
                    b.putString("from_source_s", "call_tar26_dadacenter_enable");
                }else if (source.equals("popup_dialog")) {
                    b.putString("from_source_s", "call_tar26_guidecard_enable");
                }else if (source.equals("main_page")) {
                    b.putString("from_source_s", "call_tar26_callf_card_enable");
                }

                AdCallbacks.logShow(b);
            }


            org.hercules.prm.PermissionManager.get(context).openPermissionSettings(context, 1);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallShowHelper.openAuthorityGuide(context);
                }
            }, 500);

            return;
        }

        {
            // This show event is logged before the contacts dialog is requested.
            Bundle b = new Bundle();
            b.putString("name_s","call_tar26_contact_dial_show");

            if (CoreConfig.isGdprRegion(context)){
                if (CallShowConfig.getInstance(context).isControlEnabled()){
                    b.putString("style_s","call_tar26_gd_1");
                }else {
                    b.putString("style_s","call_tar26_gd");
                }
            }else {
                b.putString("style_s","call_tar26_no_gd");
            }

            if (source.equals("settings")) {
                b.putString("from_source_s", "call_tar26_settings_enable");
            }else if (source.equals("data_center")) {
                b.putString("from_source_s", "call_tar26_dadacenter_enable");
            }else if (source.equals("popup_dialog")) {
                b.putString("from_source_s", "call_tar26_guidecard_enable");
            }else if (source.equals("main_page")) {
                b.putString("from_source_s", "call_tar26_callf_card_enable");
            }

            AdCallbacks.logShow(b);
        }



        org.hercules.prm.PermissionManager.get(context).permissions(new String[]{Manifest.permission.READ_CONTACTS}).callback(new org.hercules.prm.PermissionCallback() {
            // Unlike the phone-state grant, a contacts grant shows no toast. It only logs the
            // click.
            @Override
            public void onGranted(String[] permissions) {

                {
                    Bundle b = new Bundle();
                    b.putString("name_s", "call_tar26_contact_allow_btn");

                    if (CoreConfig.isGdprRegion(context)) {
                        if (CallShowConfig.getInstance(context).isControlEnabled()) {
                            b.putString("style_s", "call_tar26_gd_1");
                        } else {
                            b.putString("style_s", "call_tar26_gd");
                        }
                    } else {
                        b.putString("style_s", "call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    } else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    } else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    } else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }

                    AdCallbacks.logClick(b);
                }

            }

            @Override
            public void onNeverAskAgain(String[] permissions) {
                super.onNeverAskAgain(permissions);

                // Later calls for contacts will go straight to the settings page, as the
                // phone-state flag does for phone state.
                CallShowPrefs.putBoolean(context, "call_show_a_c_r", true);

{
                    Bundle b = new Bundle();
                    b.putString("name_s", "call_tar26_contact_never_btn");
                    if (CoreConfig.isGdprRegion(context)) {
                        if (CallShowConfig.getInstance(context).isControlEnabled()) {
                            b.putString("style_s", "call_tar26_gd_1");
                        } else {
                            b.putString("style_s", "call_tar26_gd");
                        }
                    } else {
                        b.putString("style_s", "call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    } else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    } else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    } else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }
                    AdCallbacks.logClick(b);
                }

            }

            @Override
            public void onDenied(String[] permissions) {


                {
                    Bundle b = new Bundle();
                    b.putString("name_s", "call_tar26_contact_deny_btn");
                    if (CoreConfig.isGdprRegion(context)) {
                        if (CallShowConfig.getInstance(context).isControlEnabled()) {
                            b.putString("style_s", "call_tar26_gd_1");
                        } else {
                            b.putString("style_s", "call_tar26_gd");
                        }
                    } else {
                        b.putString("style_s", "call_tar26_no_gd");
                    }

                    if (source.equals("settings")) {
                        b.putString("from_source_s", "call_tar26_settings_enable");
                    } else if (source.equals("data_center")) {
                        b.putString("from_source_s", "call_tar26_dadacenter_enable");
                    } else if (source.equals("popup_dialog")) {
                        b.putString("from_source_s", "call_tar26_guidecard_enable");
                    } else if (source.equals("main_page")) {
                        b.putString("from_source_s", "call_tar26_call_card_enable");
                    }
                    AdCallbacks.logClick(b);
                }

            }
        }).request();
    }

    /**
     * The flag is needed because this is started from a Handler with whatever context the caller
     * passed. setFlags replaces any flags already on the intent.
     */
    public static void openAuthorityGuide(Context context) {
        Intent intent = new Intent(context, AuthorityGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
