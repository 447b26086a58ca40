package core.startup;

import android.content.Context;

import org.welmero.extention.SpUtils;

/**
 * The last step of the core's start: the core is ready, and its periodic tasks get a first run.
 */
public class Initializer {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
        SpUtils.runAll(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
