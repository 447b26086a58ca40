/*
 * Two entry points share one bitmap cache and one small thread pool. loadImageView fills a view at
 * once from a drawable or a cached bitmap; otherwise it downloads off the main thread and sets the
 * result on the main thread, but only if the view still wants that URL. preCacheImages downloads a
 * whole list, all or nothing, and reports on the main thread. download is the single fetch step
 * and both reads and fills the cache.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads ad images in the background, keeps them as bitmaps and puts them into views.
 */
public class NativeImageHelper {
    /**
     * Android's LruCache counts each entry as 1 unless sizeOf is overridden, so this cache holds
     * up to 16 bitmaps whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(16);
    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void loadImageView(NativeImage image, ImageView view) {
        if (image == null || view == null) {
            return;
        }
        // A drawable that is already present wins. The placeholder image has no drawable and a
        // null URL, so it ends in the URL path, which returns at once.
        if (image.getDrawable() != null) {
            view.setImageDrawable(image.getDrawable());
        } else {
            loadImageView(image.getUrl(), view);
        }
    }

    public static void loadImageView(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        // The tag is set before the cache check, so a download still pending for an older URL on
        // this view sees a mismatch and does not overwrite the view.
        view.setTag(url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may have been given another URL meanwhile.
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads every URL; the listener hears on the main thread, with all images or a failure.
     */
    public static void preCacheImages(final Context context, final List<String> urls,
                                      final NativeImageBridge.ImageBridgeListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NativeImage> images = downloadAll(context, urls);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (images == null) {
                            listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        } else {
                            listener.onImagesCached(images);
                        }
                    }
                });
            }
        });
    }

    private static ArrayList<NativeImage> downloadAll(Context context, List<String> urls) {
        ArrayList<NativeImage> images = new ArrayList<>();
        // Stops at the first failed URL and returns null. An empty list yields an empty result, so
        // the listener gets onImagesCached with no images.
        for (String url : urls) {
            Bitmap bitmap = download(url);
            if (bitmap == null) {
                return null;
            }
            // Built with the context's resources, so the drawable is scaled for the display
            // density.
            images.add(new NativeImage(url, new BitmapDrawable(context.getResources(), bitmap)));
        }
        return images;
    }

    static Bitmap download(String url) {
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        // decodeStream returns null for data it cannot decode; such a result is not cached, so a
        // later call tries the download again.
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }
}
