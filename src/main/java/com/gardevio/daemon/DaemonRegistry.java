package com.gardevio.daemon;

import com.gardevio.common.AlexListener;
import com.gardevio.common.DaemonConfig;
import com.gardevio.common.IGardevioDaemon;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of all daemon services.
 *
 */
public class DaemonRegistry {

    private static boolean enabled = false;


    /**
     * Volatile, so a listener or config set on one thread is seen by readers on other threads
     * without locking.
     */
    private static volatile AlexListener listener;
    private static volatile DaemonConfig config;

    public static AlexListener getListener() {
        return listener;
    }

    public static DaemonConfig getConfig() {
        return config;
    }

    /**
     * A true remote flag forces this on. Otherwise it falls back to the static default, so config
     * can switch the registry on but never off.
     */
    public static boolean isEnabled() {
        if (config != null && config.getBoolean("WPjIebI")) {
            return true;
        }
        return enabled;
    }

    @SuppressWarnings("unused")
    private final static Map<String, IGardevioDaemon> daemons = new HashMap<>();

    @SuppressWarnings("unused")
    private static String[] daemonClassNames = {
            "com.gardevio.model.AccountGardevioDaemon",
            "com.gardevio.innerservice.daemon.InnerServiceDaemon",
            "com.gardevio.module.jobscheduler.daemon.JobSchedulerDaemon",
            "com.gardevio.gcm.daemon.GcmDaemon"
    };

}
