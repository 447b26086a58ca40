package org.sybelix.types;

import android.os.Bundle;

import org.analytics.event.EventLogger;

/**
 * The show, click and other events of the parts' cards and ads, logged by EventLogger.
 */
public class AdCallbacks {

    /** Marks a callback that an ad or control module hands on; it has no calls of its own. */
    public interface AdCallback extends Marker {
    }

    public static void reportShow(Bundle extras) {
        EventLogger.logEvent(extras);
    }

    public static void reportClick(Bundle extras) {
        EventLogger.logEvent(extras);
    }

    public static void logShow(Bundle extras) {
        EventLogger.logEvent(extras);
    }

    public static void logClick(Bundle extras) {
        EventLogger.logEvent(extras);
    }

    public static void logShowEvent(String category, String name) {
        logEvent(category, name);
    }

    public static void logClickEvent(String category, String name) {
        logEvent(category, name);
    }

    /** names: the event's name, then where it came from. */
    public static void logEvent(String category, String... names) {
        Bundle bundle = new Bundle();
        bundle.putString("category_s", category);
        bundle.putString("name_s", names[0]);
        if (names.length > 1) {
            bundle.putString("from_source_s", names[1]);
        }
        EventLogger.logEvent(bundle);
    }
}
