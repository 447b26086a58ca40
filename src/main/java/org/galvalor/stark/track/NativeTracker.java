/*
 * A single shared instance writes one debug log line per final load result, tagged NativeTracker.
 * The line holds the unit id, the network type and, for a failure, the error code.
 */
package org.galvalor.stark.track;

import android.util.Log;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;

/** Logs the final outcome of each ad unit's load. */
public class NativeTracker {
    private static final NativeTracker INSTANCE = new NativeTracker();

    public static NativeTracker getInstance() {
        return INSTANCE;
    }

    public void onNativeLoaded(String unitId, CustomEventType type) {
        Log.d("NativeTracker", unitId + " loaded from " + type);
    }

    public void onNativeFail(String unitId, CustomEventType type, NativeErrorCode code) {
        Log.d("NativeTracker", unitId + " failed from " + type + ": " + code);
    }
}
