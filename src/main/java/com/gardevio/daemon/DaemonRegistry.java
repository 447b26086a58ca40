/*
 * Holds the shared config and listener for the daemon services and starts them by reflection. init
 * stores both in volatile statics. isEnabled checks a flag in the config before falling back to
 * the static default. startAll, once enabled, creates an instance of each listed class, records it
 * in the map, and calls its start method with the stored listener.
 */
package com.gardevio.daemon;

import android.content.Context;

import com.gardevio.common.AlexListener;
import com.gardevio.common.DaemonConfig;
import com.gardevio.common.DaemonParam;
import com.gardevio.common.IGardevioDaemon;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of all daemon services.
 *
 */
public class DaemonRegistry {

    private static boolean enabled = false;


    private static volatile AlexListener listener;
    private static volatile DaemonConfig config;

    public static AlexListener getListener() {
        return listener;
    }

    public static DaemonConfig getConfig() {
        return config;
    }

    public static boolean isEnabled() {
        if (config != null && config.getBoolean("WPjIebI")) {
            return true;
        }
        return enabled;
    }

    /**
     * Maps each class name to the instance startAll created for it; a second startAll replaces
     * earlier entries with new instances, and nothing here removes entries.
     */
    @SuppressWarnings("unused")
    private final static Map<String, IGardevioDaemon> daemons = new HashMap<>();

    /**
     * Each class needs a public no-argument constructor and must implement IGardevioDaemon; only
     * ReflectiveOperationException is caught, so a class absent from the build is skipped but a
     * failed cast is not.
     */
    @SuppressWarnings("unused")
    private static String[] daemonClassNames = {
            "com.gardevio.model.AccountGardevioDaemon",
            "com.gardevio.innerservice.daemon.InnerServiceDaemon",
            "com.gardevio.module.jobscheduler.daemon.JobSchedulerDaemonFantasy",
            "com.gardevio.gcm.daemon.GcmDaemonFantasy"
    };

    /**
     * Call this before startAll: isEnabled reads config, and startAll passes listener to every
     * daemon, so a missing init leaves daemons with a null listener.
     */
    public static void init(DaemonConfig daemonConfig, AlexListener alexListener) {
        config = daemonConfig;
        listener = alexListener;
    }

    /**
     * Starts each daemon of this build, when the registry is enabled; a daemon whose class the
     * build does not hold is left out.
     */
    public static void startAll(Context context) {
        if (!isEnabled()) {
            return;
        }
        for (String name : daemonClassNames) {
            try {
                IGardevioDaemon daemon = (IGardevioDaemon) Class.forName(name).newInstance();
                daemons.put(name, daemon);
                // Every daemon gets a fresh DaemonParam holding only model_name set to its own
                // class name, which JobSchedulerDaemonFantasy needs to build its callback.
                daemon.startGardevioDaemon(context, listener, new DaemonParam().put("model_name", name));
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

}
