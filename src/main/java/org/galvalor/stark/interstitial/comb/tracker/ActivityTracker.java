/*
 * Keeps one process-wide list of open activities, changed only under the instance lock. Duplicates
 * are kept, each remove drops one occurrence, and every entry stays referenced until removed.
 */
package org.galvalor.stark.interstitial.comb.tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The ad pages that are open. */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
