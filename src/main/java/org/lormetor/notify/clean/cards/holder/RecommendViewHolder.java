/*
 * Shows a banner-style native ad, with the whole card sized from the screen width. bind fills an
 * optional title and button bar and the main image, then passes the ViewBinder to
 * NativeAd.prepare. Unlike AdViewHolder, it binds a main image instead of an icon and media view.
 * It also hides itself for ATHENE_OFFER ads that lack a click URL or image URL. Items that are not
 * AdBannerItem, or that carry a null ad, also hide the root. The lifecycle overrides only call
 * through to the base class.
 */
package org.lormetor.notify.clean.cards.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.items.AdBannerItem;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.utils.SizeUtils;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class RecommendViewHolder extends CardViewHolder {

    private Context context;
    private ImageView banner;
    private TextView title;
    private TextView callToAction;
    private View rootView;
    private View bottomBar;
    private ViewBinder viewBinder;

    private NativeAd nativeAd;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext().getApplicationContext();

        rootView = itemView.findViewById(R.id.clean_ad_root_view);
        bottomBar = itemView.findViewById(R.id.clean_recommond_bottom);

        title = itemView.findViewById(R.id.clean_ad_title);
        callToAction = itemView.findViewById(R.id.clean_ad_button);
        banner = itemView.findViewById(R.id.clean_ad_banner);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();

        // Example: a 1080 px screen at density 3 makes 10 dp equal 30 px, so width = 1020 and
        // height = 1020 / 1.9 = 536.8, truncated to 536 px; the height goes on rootView, not on
        // the image view.
        int width = screenWidth - SizeUtils.dpToPx(context, 10.0F) * 2;
        int height = (int) (width/1.9);
        rootView.getLayoutParams().height = height;

        viewBinder = new ViewBinder.Builder(rootView)
                .callToActionId(R.id.clean_ad_button)
                .titleId(R.id.clean_ad_title)
                .mainImageId(R.id.clean_ad_banner)
                .adChoiceViewGroupId(R.id.ad_choices)
                .build();
    }

    @Override
    public void bind(CleanItem item) {
        if (item instanceof AdBannerItem) {
            AdBannerItem adItem = (AdBannerItem) item;
            nativeAd = adItem.getAd();
            if(nativeAd == null)
            {
                rootView.setVisibility(View.GONE);
                return;
            }

            StaticNativeAd nativeAdData = nativeAd.getStaticNativeAd();
            // The click URL extra and the main image URL matter only to the ATHENE_OFFER check
            // below; other ad types are shown even without them.
            String atheneClickUrl = (String) nativeAdData.getExtra("athene_click_url");
            String imageUrl = nativeAdData.getMainImage() != null ? nativeAdData.getMainImage().getUrl() : null;

            //athene的广告没有点击url或者大图url，不展示
            if(nativeAd.getCustomEventType().equals(CustomEventType.ATHENE_OFFER) && (TextUtils.isEmpty(atheneClickUrl) || TextUtils.isEmpty(imageUrl)))
            {
                rootView.setVisibility(View.GONE);
                return;
            }

            String adTitle = nativeAdData.getTitle();
            String action = nativeAdData.getCallToAction();
            // Title and call to action are shown only as a pair: if either is empty the whole
            // bottom bar is hidden and neither text view is updated.
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(adTitle)) {
                bottomBar.setVisibility(View.GONE);
            }else {
                bottomBar.setVisibility(View.VISIBLE);
                title.setText(adTitle);
                callToAction.setText(action);
            }


            // With no main image, loadImageView is not called and the banner keeps any image set
            // by an earlier bind.
            if (nativeAdData.getMainImage() != null) {
                NativeImageHelper.loadImageView(nativeAdData.getMainImage(), banner);
            }
            // Visibility is restored here because a recycled holder may have been hidden by an
            // earlier bind that returned early.
            rootView.setVisibility(View.VISIBLE);

            if(nativeAd != null)
            {
                nativeAd.prepare(viewBinder);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }
}
