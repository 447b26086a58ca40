// Stand-in for the BatMobi "mnt" native ad SDK (no registry serves it): the loaded ads; a
// registered view reports its clicks to the request's listener.
package com.mnt;

import android.view.View;

import java.util.List;

public class MntNative {
    private final List<Ad> ads;
    private final IAdListener listener;
    private View registered;

    MntNative(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        clean();
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
    }

    public void clean() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }
}
