/*
 * Holds one adapter ad's content and turns view events into ad events. Adapters fill the fields
 * through setters. A click on a bound view goes through handleClick, recordClick and
 * notifyAdClicked to the wrapping NativeAd, and recordImpression takes the same route for
 * impressions. clear and destroy are empty here, and subclasses override them.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The data of an adapter's ad and the default binding: the given clickable views, or else the main
 * view and its call to action, report a click through handleClick.
 */
public abstract class StaticNativeAd extends BaseNativeAd {
    /**
     * A shared placeholder, so the image getters never return null; its null URL makes
     * NativeImageHelper skip it.
     */
    private static final NativeImage NO_IMAGE = new NativeImage(null, null);

    private String title;
    private String text;
    private String callToAction;
    private String adId = "";
    /**
     * A fresh random UUID for each ad object, fixed for the object's life.
     */
    private final String trackKey = UUID.randomUUID().toString();
    private NativeImage mainImage = NO_IMAGE;
    private NativeImage iconImage = NO_IMAGE;
    private float weight;
    private RequestParams requestParameter;
    private CustomEventType customEventType = CustomEventType.UNKNOWN;
    /**
     * Starts as the creation time; setTimestamp can move the point from which the lifetime counts.
     */
    private long timestamp = System.currentTimeMillis();
    private long expireTime;
    private final Map<String, Object> extras = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTrackKey() {
        return trackKey;
    }

    public NativeImage getMainImage() {
        return mainImage;
    }

    public void setMainImage(NativeImage image) {
        // Null maps to the placeholder, which keeps getMainImage non-null.
        mainImage = image == null ? NO_IMAGE : image;
    }

    public NativeImage getIconImage() {
        return iconImage;
    }

    public void setIconImage(NativeImage image) {
        iconImage = image == null ? NO_IMAGE : image;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public RequestParams getRequestParameter() {
        return requestParameter;
    }

    public void setRequestParameter(RequestParams requestParameter) {
        this.requestParameter = requestParameter;
    }

    public CustomEventType getCustomEventType() {
        return customEventType;
    }

    public void setCustomEventType(CustomEventType type) {
        customEventType = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** How long the ad stays usable after its timestamp, in ms; 0 never expires. */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        // The ad expires strictly after its lifetime: with expireTime 3600000 and timestamp T, it
        // is still usable at T + 3600000 and expired one millisecond later.
        return expireTime > 0 && System.currentTimeMillis() - timestamp > expireTime;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public boolean isBannerType() {
        return false;
    }

    public void prepare(StaticNativeViewHolder holder) {
        prepare(holder, null);
    }

    public void prepare(StaticNativeViewHolder holder, List<View> clickableViews) {
        // One listener object serves every bound view and passes the clicked view on to
        // handleClick.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };
        // A supplied list replaces the default binding entirely, and an empty list binds no view
        // at all.
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(onClick);
            }
            return;
        }
        // The holder may lack either view; only the views that are present get bound.
        if (holder.mainView != null) {
            holder.mainView.setOnClickListener(onClick);
        }
        if (holder.callToActionView != null) {
            holder.callToActionView.setOnClickListener(onClick);
        }
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public void recordImpression(View view) {
        // Notifies on every call; NativeAd forwards only the first impression.
        notifyAdImpressed();
    }

    public void recordClick() {
        notifyAdClicked();
    }

    public void handleClick(View view) {
        recordClick();
    }
}
