package org.galvalor.stark.support.adbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the user's personalised-ads (GDPR) choice, kept in preferences. Until the user chooses,
 * personalised ads are on.
 */
public class StarkAdSupport {

    /**
     * Implementations receive a single boolean status through updatePersonalizedAdStatus.
     */
    public interface IPersonalizedAdChangedListener {
        void updatePersonalizedAdStatus(boolean enabled);
    }

    private static final String PREFS = "stark_ad_support";
    private static final String KEY_PERSONALIZED = "personalized_ad_enable";
    private static volatile boolean personalizedAdEnable = true;

    /** Reads the stored choice; the ads part's start. */
    public static void init(Context context) {
        personalizedAdEnable = prefs(context).getBoolean(KEY_PERSONALIZED, true);
    }

    public static boolean isPersonalizedAdEnable() {
        return personalizedAdEnable;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
