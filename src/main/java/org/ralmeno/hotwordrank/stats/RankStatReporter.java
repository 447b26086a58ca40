/*
 * Each public method fills a Bundle with its own keys. send then adds the event name and passes
 * the Bundle to the host with CODE_STATS.
 */
package org.ralmeno.hotwordrank.stats;

import android.os.Bundle;

import org.ralmeno.hotwordrank.config.RankConfig;

/**
 * Turns the ranking view's stats into Bundles and hands them to the host through
 * RankConfig.callback; nothing is sent until RankConfig.ConfigBuilder has built a callback.
 */
public class RankStatReporter {
    /**
     * The code every Bundle from this class is sent with, as the first argument of
     * onBundleReceived.
     */
    public static final int CODE_STATS = 1;

    public static void report(String event, String label, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putString("tag", tag);
        send(event, bundle);
    }

    public static void reportItemClick(String event, String from, String style, String type, int rank, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("style", style);
        bundle.putString("type", type);
        bundle.putInt("rank", rank);
        bundle.putString("tag", tag);
        send(event, bundle);
    }

    public static void reportEvent(String event, String from, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("action", action);
        send(event, bundle);
    }

    private static void send(String event, Bundle bundle) {
        // The callback is checked at each send. While it is null, the Bundle is built and then
        // dropped.
        if (RankConfig.callback != null) {
            // The event name is added only here, under "event", beside keys such as "label" and
            // "tag" from report.
            bundle.putString("event", event);
            RankConfig.callback.onBundleReceived(CODE_STATS, bundle);
        }
    }
}
