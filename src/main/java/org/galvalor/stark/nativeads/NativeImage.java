package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

/**
 * An ad image: its URL and, once downloaded, its drawable.
 */
public class NativeImage {
    private final String url;
    private final Drawable drawable;

    public NativeImage(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
