// Stand-in for Unity Ads (no registry serves it): settings handed to the SDK, such as consent.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
