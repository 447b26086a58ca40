/*
 * Builds Bundles whose key suffixes follow one pattern: "_s" marks a string value and "_l" a long.
 * Both methods put the event name under "name_s".
 */
package org.welmero.stat;

import android.os.Bundle;

/**
 * Builds the Bundles of the core's statistics events.
 */
public class StatFormatter {

    /**
     * newVersion is an int but is stored with putLong, so both versions can be read back with
     * getLong.
     */
    public static Bundle format(String event, String channel, String installer, long oldVersion, int newVersion,
            String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", event);
        bundle.putString("channel_s", channel);
        bundle.putString("from_source_s", installer);
        bundle.putLong("from_version_l", oldVersion);
        bundle.putLong("to_version_l", newVersion);
        bundle.putString("package_s", packageName);
        return bundle;
    }

    /**
     * The event name is fixed as "window_show", and only the window is added.
     */
    public static Bundle formatWindow(String window) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "window_show");
        bundle.putString("container_s", window);
        return bundle;
    }
}
