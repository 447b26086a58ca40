package org.galvalor.stark.bodensee;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The source loads still held, by request and source key. */
public class AdLoadRegistry {
    private static final AdLoadRegistry INSTANCE = new AdLoadRegistry();
    private final Set<String> records = ConcurrentHashMap.newKeySet();

    public static AdLoadRegistry getInstance() {
        return INSTANCE;
    }

    public void unregister(String requestId, String key) {
        records.remove(requestId + "/" + key);
    }
}
