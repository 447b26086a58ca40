/*
 * Base for one load run: subclasses report through loadListener, which NativeAdLoader sets before
 * it calls load.
 */
package org.galvalor.stark.nativeads;

public abstract class BaseAdLoader {
    protected Listener.NativeAdListener loadListener;

    public void setLoadListener(Listener.NativeAdListener listener) {
        loadListener = listener;
    }

    public abstract void load();

    public abstract boolean isLoading();

    public abstract void cancel();
}
