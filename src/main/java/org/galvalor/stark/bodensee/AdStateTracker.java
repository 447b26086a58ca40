/*
 * Forwards record removal to AdLoadRegistry, which drops the entry id/key, e.g. r1/fb for id r1
 * and key fb.
 */
package org.galvalor.stark.bodensee;

/** Another name for AdLoadRegistry. */
public class AdStateTracker {
    private static final AdStateTracker INSTANCE = new AdStateTracker();

    public static AdStateTracker getInstance() {
        return INSTANCE;
    }

    public void removeRecord(String id, String key) {
        AdLoadRegistry.getInstance().unregister(id, key);
    }
}
