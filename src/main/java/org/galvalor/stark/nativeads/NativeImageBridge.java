/*
 * Callback for image pre-caching: every image in URL order, or one error code.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

public class NativeImageBridge {

    public interface ImageBridgeListener {
        void onImagesCached(ArrayList<NativeImage> images);

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }
}
