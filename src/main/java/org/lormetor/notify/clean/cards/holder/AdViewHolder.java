/*
 * Shows a native ad in a card. The constructor finds the views, sizes the media area to the screen
 * width, configures a sweep light animation from CleanConfig and builds one ViewBinder for the
 * holder. bind fills the title, button text and icon from the ad's StaticNativeAd, then passes
 * that binder to NativeAd.prepare. The sweep starts on bind when CleanConfig enables it and stops
 * in onDetached. A null ad, or an item that is not an AdCardItem, hides the card's root view
 * instead.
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
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.items.AdCardItem;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.utils.SizeUtils;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;
import org.trade.buttonview.LightFrameLayout;

public class AdViewHolder extends CardViewHolder {

    private Context context;
    private ImageView icon;
    private TextView title;
    private TextView callToAction;
    private MediaView mediaView;
    private View rootView;
    private ViewBinder viewBinder;
    private LightFrameLayout animLayout;

    private NativeAd nativeAd;

    public AdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext().getApplicationContext();
        
        rootView = itemView.findViewById(R.id.clean_ad_root_view);
        
        icon = itemView.findViewById(R.id.clean_ad_icon);
        title = itemView.findViewById(R.id.clean_ad_title);
        callToAction = itemView.findViewById(R.id.clean_ad_button);
        mediaView = itemView.findViewById(R.id.clean_ad_mediaView_banner);
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getWidth gives the default display's width in pixels.
        int screenWidth = display.getWidth();

        //广告图片高宽比1.9
        int width = screenWidth - SizeUtils.dpToPx(context, 32.0F) * 2;
        int height = (int) (width/1.9);
        // The existing layout params object is changed in place; this happens before the view's
        // first layout pass.
        mediaView.getLayoutParams().height = height;

        animLayout = itemView.findViewById(R.id.light_layout);
        // Count, duration and interval are read once per holder; later CleanConfig changes reach
        // only newly created holders.
        setupAnimation();

        // Built once and reused on every bind; each id here is looked up under rootView.
        viewBinder = new ViewBinder.Builder(rootView)
                .callToActionId(R.id.clean_ad_button)
                .iconImageId(R.id.clean_ad_icon)
                .titleId(R.id.clean_ad_title)
                .mediaViewId(R.id.clean_ad_mediaView_banner)
                .adChoiceViewGroupId(R.id.ad_choices)
                .build();
    }

    private void setupAnimation() {
        CleanConfig config = CleanConfig.getInstance(context);
        int count = config.getAnimCount();
        int duration = config.getAnimDuration();
        int interval = config.getAnimInterval();
        animLayout.setAnimCount(count);
        animLayout.setAnimDuration(duration);
        animLayout.setAnimInterval(interval);
    }
    
    @Override
    public void bind(CleanItem item) {
        if (item instanceof AdCardItem) {
            AdCardItem adCardItem = (AdCardItem) item;
            // The field is overwritten on each bind, so a recycled holder always refers to the ad
            // of its current item.
            nativeAd = adCardItem.getAd();
            if(nativeAd == null)
            {
                rootView.setVisibility(View.GONE);
                return;
            }
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden by
            // an earlier bind that had no ad.
            rootView.setVisibility(View.VISIBLE);

            StaticNativeAd nativeAdData = nativeAd.getStaticNativeAd();
            title.setText(nativeAdData.getTitle());
            callToAction.setText(nativeAdData.getCallToAction());
            // The icon is shown only when the icon image exists and its URL is non-empty;
            // otherwise it is set to GONE, hiding an icon shown for a previous ad.
            if (nativeAdData.getIconImage() != null) {

                String url = nativeAdData.getIconImage().getUrl();
                if(!TextUtils.isEmpty(url))
                {
                   icon.setVisibility(View.VISIBLE);
                   NativeImageHelper.loadImageView(nativeAdData.getIconImage(), icon);
                }else {
                    icon.setVisibility(View.GONE);
                }

            } else {
                icon.setVisibility(View.GONE);
            }
            if(nativeAd != null)
            {
                nativeAd.prepare(viewBinder);
            }

            // Unlike the animation timings, this flag is read again on every bind.
            if (CleanConfig.getInstance(context).isAdAnimEnabled()) {
                animLayout.startSweep();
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
        if (animLayout != null) {
            // Nothing restarts the sweep on reattach; it starts again only when bind runs.
            animLayout.stopSweep();
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }
}
