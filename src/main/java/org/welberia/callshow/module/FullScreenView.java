/*
 * Builds the full-screen contact card used as CallShowWindow's content, and fills it with call
 * details and one ad. getView inflates the layout and caches its child views, so it must run
 * before any other method touches them. showCallInfo writes the contact rows and picks an avatar
 * or a permission prompt. showAd binds either a banner or a native ad, with clickable views chosen
 * per ad source from config. Button handlers report a click event, call notifyClosed, and then
 * start an SMS, a dial, a contacts permission request or a configured activity.
 */
package org.welberia.callshow.module;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welberia.callshow.R;
import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.data.CallShowHelper;
import org.welberia.callshow.model.ContactInfo;
import org.welberia.callshow.util.AdSourceUtils;
import org.welberia.callshow.util.CallUtils;
import org.welberia.callshow.util.DeviceUtils;
import org.sybelix.types.AdCallbacks;
import org.hercules.prm.Permissions;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public class FullScreenView extends BaseModule implements View.OnClickListener,
        CallShowTitleView.TitleListener {

    private CallShowTitleView titleView;
    private TextView contactName;
    private ImageView contactImage;
    private TextView lastCallTime;
    private TextView ringTime;
    private TextView ringNumber;
    private ImageView contactState;
    private ImageView ringTimeImage;
    private ImageView appIcon;
    private FrameLayout messageLayout;
    private FrameLayout callDialogLayout;
    /**
     * Taken from the contact summary in showCallInfo and passed to the SMS and dial actions; null
     * until showCallInfo has run with a contact.
     */
    private String phoneNumber;
    private MediaView adMedia;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adSummary;
    private TextView adCta;
    /**
     * Returned by getCallView, so CallShowWindow hides and reveals this subtree around ad binding.
     */
    private View adsRootLayout;
    private View adLayout;
    /**
     * Shown instead of adLayout when the ad is a banner.
     */
    private FrameLayout bannerContainer;
    private RelativeLayout contactAuthGuide;
    private TextView guideTitle;
    private TextView guideButton;


    public FullScreenView(Context context) {
        super(context);
    }


    /**
     * Each call inflates a new tree and repoints every field to it, so only the last tree is
     * filled by later calls. CallShowWindow calls this once.
     */
    @Override
    public View getView() {
        if (context == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.call_show_new_ui_full_screen_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.fullscreen_title);
        contactImage = view.findViewById(R.id.fullscreen_contact_image);
        contactName = view.findViewById(R.id.fullscreen_contact_name);
        lastCallTime = view.findViewById(R.id.full_screen_last_call_time);
        ringTime = view.findViewById(R.id.full_screen_ring_time);
        ringNumber = view.findViewById(R.id.fullscreen_ring_number);
        messageLayout = view.findViewById(R.id.full_screen_message);
        callDialogLayout = view.findViewById(R.id.full_screen_call_dialog);
        contactState = view.findViewById(R.id.full_screen_contact_state);
        ringTimeImage = view.findViewById(R.id.full_screen_ring_time_image);
        appIcon = view.findViewById(R.id.full_screen_app_icon);
        adsRootLayout = view.findViewById(R.id.full_screen_ads_root_layout);
        guideTitle = view.findViewById(R.id.call_show_message_title);
        contactAuthGuide = view.findViewById(R.id.call_show_contact_auth_guide);
        guideButton = view.findViewById(R.id.call_show_message_button);
        // The guide button, the message and dial rows, and the title bar all route to this
        // object's click handlers.
        guideButton.setOnClickListener(this);

        appIcon.setImageDrawable(DeviceUtils.getAppIcon(context));
        titleView.setCallShowTitleListener(this);
        messageLayout.setOnClickListener(this);
        callDialogLayout.setOnClickListener(this);

        adLayout = view.findViewById(R.id.call_show_new_ui_ad_layout);
        adMedia = view.findViewById(R.id.call_show_ad_media);
        adIcon = view.findViewById(R.id.call_show_ad_icon);
        adTitle = view.findViewById(R.id.call_show_ad_title);
        adSummary = view.findViewById(R.id.call_show_ad_summary);
        adCta = view.findViewById(R.id.call_show_ad_cta);

        // modify media size
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adMedia.getLayoutParams();
        // The ad media keeps a 1.9 aspect ratio inside 17 dp side margins. For example, on a 1080
        // px wide screen at 3x density the padding is 51 * 2 = 102, and the height is (1080 - 102)
        // / 1.9 = 514.7, truncated to 514 px.
        int screenPadding = DeviceUtils.dpToPx(context, 17.0F) * 2;
        params.height = (int) ((DeviceUtils.getScreenWidth(context) - screenPadding) / 1.9);
        adMedia.setLayoutParams(params);

        bannerContainer = view.findViewById(R.id.full_screen_banner_container);

        // log the card show event
        Bundle extras = new Bundle();
        extras.putString("name_s", "call_card_show");
        extras.putString("style_s", "call_card_ui_b");
        extras.putString("from_source_s", "call_card_pop");
        AdCallbacks.reportShow(extras);
    }

    /**
     * Null means CallShowWindow has no fallback view for this content.
     */
    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public View getCallView() {
        if (adsRootLayout != null) {
            return adsRootLayout;
        }
        return null;
    }

    @Override
    public void refresh() {
    }

    /**
     * A banner goes into bannerContainer and hides the native layout. Otherwise the native layout
     * is filled with icon, title, text and call to action, then registered with the SDK in
     * bindAdViews. The icon is loaded only when its URL is non-empty, so an ad without one keeps
     * the previous icon.
     */
    @Override
    public void showAd(NativeAd ad) {
        if (ad == null) {
            return;
        }
        if (ad.isBanner()) {
            adLayout.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            ad.prepare(new ViewBinder.Builder(bannerContainer).adChoiceViewGroupId(R.id.full_screen_banner_container).build());
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        bannerContainer.setVisibility(View.GONE);
        if (ad.getStaticNativeAd().getIconImage() != null && !TextUtils.isEmpty(ad.getStaticNativeAd().getIconImage().getUrl())) {
            NativeImageHelper.loadImageView(ad.getStaticNativeAd().getIconImage().getUrl(), adIcon);
        }
        adTitle.setText(ad.getStaticNativeAd().getTitle());
        adSummary.setText(ad.getStaticNativeAd().getText());
        adCta.setText(ad.getStaticNativeAd().getCallToAction());
        bindAdViews(ad);
    }

    /**
     * Parses the config string into a map from ad source code to click strategy, and looks up this
     * ad's source. Strategy 2 adds the media view as the clickable view, and strategy 3 adds
     * title, summary, icon and call to action. Strategy 1, any other number, an empty config or an
     * unmapped source all use the plain binder with no extra clickable list.
     */
    private void bindAdViews(NativeAd ad) {
        String clickStrategySource = CallShowConfig.getInstance(context).getAdClickStrategySource();
        final Map<String, Integer> configStrategyMap = AdSourceUtils.parseWeights(clickStrategySource);
        String sourceCode = AdSourceUtils.getSourceCode(ad.getCustomEventType());
        if (configStrategyMap != null && !configStrategyMap.isEmpty()
                && !TextUtils.isEmpty(clickStrategySource) && !TextUtils.isEmpty(sourceCode)
                && configStrategyMap.containsKey(sourceCode)) {
            int strategy = configStrategyMap.get(sourceCode);
            switch (strategy) {
                case 1:
                    ad.prepare(new ViewBinder.Builder(adLayout)
                            .titleId(R.id.call_show_ad_title)
                            .textId(R.id.call_show_ad_summary)
                            .mediaViewId(R.id.call_show_ad_media)
                            .iconImageId(R.id.call_show_ad_icon)
                            .callToActionId(R.id.call_show_ad_cta)
                            .adChoiceViewGroupId(R.id.call_show_ad_choice)
                            .build());
                    break;
                case 2:
                    ViewBinder binder = new ViewBinder.Builder(adLayout)
                            .titleId(R.id.call_show_ad_title)
                            .textId(R.id.call_show_ad_summary)
                            .mediaViewId(R.id.call_show_ad_media)
                            .iconImageId(R.id.call_show_ad_icon)
                            .callToActionId(R.id.call_show_ad_cta)
                            .adChoiceViewGroupId(R.id.call_show_ad_choice).build();
                    List<View> mediaList = new ArrayList<>();
                    mediaList.add(adMedia);
                    ad.prepare(binder, mediaList);
                    break;
                case 3:
                    ViewBinder extraClickableBinder = new ViewBinder.Builder(adLayout)
                            .titleId(R.id.call_show_ad_title)
                            .textId(R.id.call_show_ad_summary)
                            .mediaViewId(R.id.call_show_ad_media)
                            .iconImageId(R.id.call_show_ad_icon)
                            .callToActionId(R.id.call_show_ad_cta)
                            .adChoiceViewGroupId(R.id.call_show_ad_choice).build();
                    List<View> extraList = new ArrayList<>();
                    extraList.add(adTitle);
                    extraList.add(adSummary);
                    extraList.add(adIcon);
                    extraList.add(adCta);
                    ad.prepare(extraClickableBinder, extraList);
                    break;
                default:
                    ad.prepare(new ViewBinder.Builder(adLayout)
                            .titleId(R.id.call_show_ad_title)
                            .textId(R.id.call_show_ad_summary)
                            .mediaViewId(R.id.call_show_ad_media)
                            .iconImageId(R.id.call_show_ad_icon)
                            .callToActionId(R.id.call_show_ad_cta)
                            .adChoiceViewGroupId(R.id.call_show_ad_choice)
                            .build());

                    break;
            }
        } else {
            ad.prepare(new ViewBinder.Builder(adLayout)
                    .titleId(R.id.call_show_ad_title)
                    .textId(R.id.call_show_ad_summary)
                    .iconImageId(R.id.call_show_ad_icon)
                    .mediaViewId(R.id.call_show_ad_media)
                    .iconImageId(R.id.call_show_ad_icon)
                    .callToActionId(R.id.call_show_ad_cta)
                    .adChoiceViewGroupId(R.id.call_show_ad_choice)
                    .build());
        }
    }

    @Override
    public void showCallInfo(ContactInfo info) {
        // The guide is hidden before the null check, so it starts hidden for every call. Only
        // onCallEnd shows it.
        contactAuthGuide.setVisibility(View.GONE);
        if (info == null) {
            return;
        }
        guideTitle.setText(context.getResources().getText(R.string.call_show_guide_contact_authority_text));
        guideButton.setText(context.getResources().getText(R.string.call_show_guide_contact_authority_button));
        // show display name
        if (!TextUtils.isEmpty(info.getDisplayName())) {
            contactName.setText(info.getDisplayName());
        } else {
            contactName.setText(context.getResources().getText(R.string.call_show_strange_contact));
        }
        // show call state icon
        if (info.getSimType() == 1) { // miss
            contactState.setImageResource(R.drawable.call_show_misscall_icon);
            ringTimeImage.setVisibility(View.GONE);
            ringTime.setVisibility(View.GONE);
        } else { // normal
            contactState.setImageResource(R.drawable.call_show_end_call_icon);
            ringTimeImage.setVisibility(View.VISIBLE);
            ringTime.setVisibility(View.VISIBLE);
        }
        // show last call info
        if (!TextUtils.isEmpty(info.getSummary())) {
            lastCallTime.setText(info.getSummary());
            lastCallTime.setVisibility(View.VISIBLE);
        } else {
            lastCallTime.setVisibility(View.GONE);
        }
        // show last ring time
        if (!TextUtils.isEmpty(info.getTag())) {
            ringTime.setText(info.getTag());
        } else {
            ringTime.setVisibility(View.GONE);
        }
        // The same summary text shown as the last call line is what the message and dial buttons
        // use.
        phoneNumber = info.getSummary();
        // show phone number or location
        if (!TextUtils.isEmpty(info.getSubtitle())) {
            ringNumber.setText(info.getSubtitle());
            ringNumber.setVisibility(View.VISIBLE);
        } else {
            ringNumber.setVisibility(View.GONE);
        }


        // Without READ_CONTACTS the name is replaced by a prompt and the avatar by a
        // permission-guide image. With it, a contact bitmap is shown stretched with filter and
        // background cleared, or a default image when there is none.
        if (Permissions.getInstance(context).hasPermission(Manifest.permission.READ_CONTACTS)) {
            Bitmap avatar = info.getAvatar();
            contactName.setText(info.getDisplayName());
            if (avatar != null) {
                contactImage.setColorFilter(null);
                contactImage.setScaleType(ImageView.ScaleType.FIT_XY);
                contactImage.setBackgroundDrawable(null);
                contactImage.setImageBitmap(avatar);
            } else {
                contactImage.setImageResource(R.drawable.call_show_contact_image);
            }
        } else {
            contactName.setText(context.getResources().getText(R.string.call_show_show_contact));
            contactImage.setImageResource(R.drawable.call_show_guide_custome_permission);
        }
    }

    @Override
    public void onCallEnd() {
        // Null before getView has run, in which case nothing is shown or logged.
        if (contactAuthGuide != null) {
            contactAuthGuide.setVisibility(View.VISIBLE);
            AdCallbacks.logShowEvent("call_show", "call_tar26_callf_card_show");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reports a click or logs an event, calls notifyClosed, and only then starts
        // the action, so the action runs after close listeners have been told.
        int id = v.getId();
        if (id == R.id.full_screen_message) {
            Bundle extras = new Bundle();
            extras.putString("name_s", "call_card_click");
            extras.putString("style_s", "call_card_ui_b");
            extras.putString("from_source_s", "call_card_pop_mesg_btn");
            AdCallbacks.reportClick(extras);
            notifyClosed();
            CallUtils.sendSms(context, phoneNumber);
        } else if (id == R.id.full_screen_call_dialog) {
            Bundle extras = new Bundle();
            extras.putString("name_s", "call_card_click");
            extras.putString("style_s", "call_card_ui_b");
            extras.putString("from_source_s", "call_card_pop_dial_btn");
            AdCallbacks.reportClick(extras);
            notifyClosed();
            CallUtils.dial(context, phoneNumber);
        } else if (id == R.id.call_show_message_button) {
            notifyClosed();
            CallShowHelper.requestContactsPermission(context, "main_page");
            AdCallbacks.logClickEvent("call_show", "call_tar26_callf_card_click");
        }
    }

    @Override
    public void onCloseClicked() {
        Bundle extras = new Bundle();
        extras.putString("name_s", "call_card_click");
        extras.putString("style_s", "call_card_ui_b");
        extras.putString("from_source_s", "call_card_pop_close_btn");
        AdCallbacks.reportClick(extras);
        notifyClosed();
    }

    @Override
    public void onBackClicked() {
        Bundle extras = new Bundle();
        extras.putString("name_s", "call_card_click");
        extras.putString("style_s", "call_card_ui_b");
        extras.putString("from_source_s", "call_card_pop_leftback_btn");
        AdCallbacks.reportClick(extras);
        notifyClosed();
        try {
            String source = CallShowConfig.getInstance(context).getFeatureSource();
            if (!TextUtils.isEmpty(source)) {
                // The config names an activity class, which is loaded by name. An empty name does
                // nothing, and a missing class or a failed start is swallowed.
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application
                // context, not an activity.
                Intent i = new Intent(context, Class.forName(source));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Empty, like refresh, so the views keep the last contact and ad between shows until new data
     * overwrites them.
     */
    @Override
    public void dismiss() {
    }
}
