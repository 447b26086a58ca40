// Stand-in for the InMobi SDK (no registry serves it). A banner view: a load answers on the main
// thread with a plain banner naming the placement, or fails with failWith when a test sets it; the
// banner reports its display once on screen and a tap as the user leaving the app.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

public class InMobiBanner extends FrameLayout {

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    /** When not null, every load fails with this status. */
    public static InMobiAdRequestStatus.StatusCode failWith;

    private final long placementId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean displayed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdInteraction(InMobiBanner.this, Collections.emptyMap());
                    listener.onUserLeftApplication(InMobiBanner.this);
                }
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The stub ignores this call; in the InMobi SDK it turns the banner's periodic refresh on or
     * off.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    /**
     * The stub uses width and height as raw pixel layout sizes, while InMobi's setBannerSize takes
     * them in dp.
     */
    public void setBannerSize(int width, int height) {
        setLayoutParams(new LayoutParams(width, height));
    }

    public void load() {
        final InMobiAdRequestStatus.StatusCode fail = failWith;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(fail));
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText("Ad " + placementId);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.LTGRAY);
                text.setGravity(Gravity.CENTER);
                removeAllViews();
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loaded = true;
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(this);
        }
    }
}
