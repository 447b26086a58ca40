/*
 * Full-screen activity that displays the native ad cached in CombAdRegistry under the "unitId"
 * intent extra, and finishes at once if there is no such ad. It fills in the title, text, icon and
 * call-to-action, and styles the install button from the main image. It then prepares the ad with
 * clickable views chosen by the ad style, but only when the placement id lists the ad's platform.
 * Impression, click and close events are forwarded to the CachedAd's listener. The activity is
 * registered with ActivityTracker for its lifetime and finishes itself when stopped, when closed,
 * or when the ad is clicked.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.ButtonColorHelper;
import org.galvalor.stark.interstitial.comb.CachedAd;
import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.interstitial.comb.registry.CombAdRegistry;
import org.galvalor.stark.interstitial.comb.tracker.ActivityTracker;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public class NativeAdActivity extends Activity {


    private FrameLayout adContainer;

    private CachedAd cachedAd;

    private TextView titleView;

    private TextView summaryView;

    private ImageView iconView;

    private MediaView mediaView;

    private Button installButton;

    private Button closeButton;

    private CachedAd.CachedAdListener adListener;

    /**
     * getStringExtra returns null when the extra is missing, so this field can become null after
     * onCreate.
     */
    private String unitId = "";

    /**
     * The view ids must exist in the layout set in onCreate, so this must run after
     * setContentView.
     */
    private void initViews() {
        titleView = findViewById(R.id.textview_title);
        summaryView = findViewById(R.id.textview_summary);
        iconView = findViewById(R.id.imageView_icon);
        mediaView = findViewById(R.id.imageView_mediaview_banner);
        closeButton = findViewById(R.id.button_close);
        installButton = findViewById(R.id.button_install);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adContainer = findViewById(R.id.native_root_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_custom_native_ad_activity);
        initViews();
        // The activity is added to the tracker here and removed in onDestroy, which also runs on
        // the early-finish path.
        ActivityTracker.getInstance().addActivity(this);

        final Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }
        cachedAd = CombAdRegistry.getInstance().getAd(unitId);

        // With no cached ad, no native ad in it, or no container to bind into, nothing can be
        // shown, so the activity finishes straight away.
        boolean close = cachedAd == null || cachedAd.nativeAd == null || adContainer == null;

        if (!close) {
            // The listener is captured once. A setListener call on the CachedAd after this point
            // does not reach this activity.
            adListener = cachedAd.getListener();
            final NativeAd nativeAd = cachedAd.nativeAd;
            final StaticNativeAd ad = nativeAd.getStaticNativeAd();
            titleView.setText(ad.getTitle());
            summaryView.setText(ad.getText());
            NativeImageHelper.loadImageView(ad.getIconImage(), iconView);
            installButton.setText(ad.getCallToAction());
            // The drawable is cast to BitmapDrawable, as ButtonColorHelper requires. The button
            // keeps its layout style when there is no main image drawable.
            if (ad.getMainImage().getDrawable() != null) {
                ButtonColorHelper.applyPaletteStyle((BitmapDrawable) ad.getMainImage().getDrawable(), installButton);
            }

            // prepare binds the ad to the container before the event listener is set.
            prepareAd(nativeAd);
            nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                @Override
                public void onImpression(View view) {
                    //记录展示，更新缓存数据
                    CombAdRegistry.getInstance().onAdShown(unitId, cachedAd);
                    if (adListener != null) {
                        adListener.onShown();
                    }
                }

                @Override
                public void onClick(View view) {
                    if (adListener != null) {
                        adListener.onClicked();
                    }
                    // A click finishes the activity, which leads to onDestroy and its onClosed
                    // callback.
                    finish();
                }
            });

        } else {
            finish();
        }
    }

    private void prepareAd(NativeAd nativeAd) {
        final int adStyle = cachedAd.getAdStyle();

        ViewBinder viewBinder = new ViewBinder.Builder(adContainer)
                .mediaViewId(R.id.imageView_mediaview_banner)
                .iconImageId(R.id.imageView_icon)
                .callToActionId(R.id.button_install)
                .textId(R.id.textview_summary)
                .titleId(R.id.textview_title)
                .adChoiceViewGroupId(R.id.ad_choice)
                .build();
        final String placementId = cachedAd.getPlacementId();
        // Style-specific clickable views are used only when there is a placement id, a native ad,
        // and a platform listed in that placement; otherwise the ad is prepared with the
        // single-argument prepare.
        if (!TextUtils.isEmpty(placementId) && cachedAd.nativeAd != null && isPlatformEnabled(placementId, cachedAd.nativeAd.getCustomEventType())) {
            // Styles 1 to 4 restrict clicks to the views added for them. Any other value falls
            // through to the single-argument prepare.
            switch (adStyle) {
                case 1://1图片样式，banner
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(mediaView);
                    nativeAd.prepare(viewBinder, clickableViews);
                    break;
                case 2://2只有文字、图标
                    List<View> clickableViews2 = new ArrayList<>();
                    clickableViews2.add(summaryView);
                    clickableViews2.add(iconView);
                    clickableViews2.add(titleView);
                    nativeAd.prepare(viewBinder, clickableViews2);
                    break;
                case 3://3安装按钮
                    List<View> clickableViews3 = new ArrayList<>();
                    clickableViews3.add(installButton);
                    nativeAd.prepare(viewBinder, clickableViews3);
                    break;
                case 4://4整个广告都可点击，常规
                    List<View> clickableViews4 = new ArrayList<>();
                    clickableViews4.add(installButton);
                    clickableViews4.add(summaryView);
                    clickableViews4.add(titleView);
                    clickableViews4.add(iconView);
                    nativeAd.prepare(viewBinder, clickableViews4);
                    break;
                default:
                    nativeAd.prepare(viewBinder);
                    break;
            }
        } else {
            nativeAd.prepare(viewBinder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishing on stop means leaving the screen closes the ad for good. onDestroy then clears the
     * binding and reports the close.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().removeActivity(this);
        // The container is cleared and onClosed is reported only when a native ad was actually
        // present, so an early finish with no ad sends no close event.
        if (cachedAd != null && cachedAd.nativeAd != null) {
            cachedAd.nativeAd.clear(adContainer);
            if (adListener != null) {
                adListener.onClosed();
            }
        }
    }


    /**
     * Maps the ad's event type to a two-letter code and checks whether the placement id contains
     * that code followed by a comma. For example, with ADMOB_NATIVE, "an,ab," gives true because
     * it contains "ab,", while "an,ab" gives false because there is no comma after ab.
     */
    public boolean isPlatformEnabled(final String placementId, CustomEventType eventType) {
        if (TextUtils.isEmpty(placementId) || eventType == null || eventType == CustomEventType.UNKNOWN) {
            return false;
        }
        // Event types not listed in the switch keep this value, so they match only a placement id
        // containing "unknow,".
        String eventPlatform = "unknow";
        switch (eventType) {
            case FACEBOOK_NATIVE:
                eventPlatform = "an";
                break;
            case ADMOB_NATIVE:
                eventPlatform = "ab";
                break;
            case MY_TARGET_NATIVE:
                eventPlatform = "ta";
                break;
            case APP_LOVIN_NATIVE:
                eventPlatform = "al";
                break;
            case UNION_OFFER:
                eventPlatform = "un";
                break;
            // The three union types share one code, so they are enabled or disabled together.
            case UNION_RECOMMEND_NATIVE:
                eventPlatform = "un";
                break;
            case FAMILY_APP_UNION:
                eventPlatform = "un";
                break;
        }
        return placementId.contains(eventPlatform + ",");
    }
}
