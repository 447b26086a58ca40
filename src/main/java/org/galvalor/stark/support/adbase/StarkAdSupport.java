package org.galvalor.stark.support.adbase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the user's personalised-ads (GDPR) choice, kept in preferences, and tells the listeners
 * of a change. Until the user chooses, personalised ads are on.
 */
public class StarkAdSupport {

    /**
     * Implementations receive a single boolean status through updatePersonalizedAdStatus.
     */
    public interface IPersonalizedAdChangedListener {
        void updatePersonalizedAdStatus(boolean z);
    }

    private static final String PREFS = "stark_ad_support";
    private static final String KEY_PERSONALIZED = "personalized_ad_enable";
    private static final List<IPersonalizedAdChangedListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean personalizedAdEnable = true;

    /** Reads the stored choice; the ads part's start. */
    public static void init(Context context) {
        personalizedAdEnable = prefs(context).getBoolean(KEY_PERSONALIZED, true);
    }

    public static boolean isPersonalizedAdEnable() {
        return personalizedAdEnable;
    }

    public static void setPersonalizedAdEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_PERSONALIZED, enable).apply();
        if (personalizedAdEnable == enable) {
            return;
        }
        personalizedAdEnable = enable;
        for (IPersonalizedAdChangedListener listener : LISTENERS) {
            listener.updatePersonalizedAdStatus(enable);
        }
    }

    public static void addPersonalizedAdChangedListener(IPersonalizedAdChangedListener listener) {
        LISTENERS.add(listener);
    }

    public static void removePersonalizedAdChangedListener(IPersonalizedAdChangedListener listener) {
        LISTENERS.remove(listener);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
