/*
 * Decides whether the locker search feature may show, delegating the consent requirement and the
 * per-feature grant to the consent library.
 */
package org.ralmeno.libsearchfantasy.locker;

import android.content.Context;

import com.fantasy.core.FantasyCore;
import com.fantasy.manager.FantasyManager;

public class LockerSettings {
    public static boolean isConsentRequired(Context context) {
        return FantasyCore.isConsentRequired(context);
    }
    /**
     * Without a consent requirement the locker always shows; otherwise it needs the grant stored
     * for g_search_c and locker_search.
     */
    public static boolean shouldShowLocker(Context context) {
        if (!LockerSettings.isConsentRequired(context)) {
            return true;
        }
        return FantasyManager.isFeatureGranted(context, "g_search_c", "locker_search");
    }
    public static void grantLockerSearch(Context context) {
        FantasyManager.grantFeature(context, "g_search_c", "locker_search");
    }
}
