/*
 * Builds event bundles for the daemons and sends them to the analytics logger named "gardevio".
 * Each bundle holds the daemon's module name and a reason string. A start failure also adds the
 * message under "msg".
 */
package com.gardevio.common;

import android.os.Bundle;

import org.zenlatec.analytics.AnalyticsManager;

public class AppConfig {
    /** The daemons' events, logged through the "gardevio" analytics logger. */
    public static class Analytics {
        /**
         * The event id and bundle are passed on unchanged.
         */
        public static void log(int eventId, Bundle bundle) {
            AnalyticsManager.getLogger("gardevio").logEvent(eventId, bundle);
        }

        public static Bundle createCrashBundle(String module) {
            return create(module, "crash");
        }

        public static Bundle createSysRestartBundle(String module) {
            return create(module, "sys_restart");
        }

        public static Bundle createStartFailBundle(String module, String msg) {
            Bundle bundle = create(module, "start_fail");
            bundle.putString("msg", msg);
            return bundle;
        }

        /**
         * All the bundle builders share this method, so every event carries the "module" and
         * "reason" keys.
         */
        private static Bundle create(String module, String reason) {
            Bundle bundle = new Bundle();
            bundle.putString("module", module);
            bundle.putString("reason", reason);
            return bundle;
        }
    }
}
