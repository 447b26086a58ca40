package org.calnelix.zurich;

import java.util.ArrayList;
import java.util.List;

/** A cached offer list and until when it is valid. */
public class AdvertisingProfile {
    public List<AppDownloadInfo> appList = new ArrayList<>();
    long expireAt;

    public boolean isExpired() {
        return System.currentTimeMillis() > expireAt;
    }
}
