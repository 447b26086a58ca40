package core.sync;

import org.welmero.NeptuneConfig;

/**
 * Holds the module upload back while the server's config sets "sync_block".
 */
public class SyncBlocker {
    private static final SyncBlocker INSTANCE = new SyncBlocker();

    public static SyncBlocker getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked() {
        return NeptuneConfig.getInt("sync_block", 0) != 0;
    }
}
