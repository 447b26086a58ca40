package org.galvalor.stark.reward.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/** Rewarded-video settings, read from reward.prop (an updated copy, else the asset). */
public class RewardConfig extends BasicProp {

    private RewardConfig(Context context) {
        super(context, "reward.prop");
    }

    /** The value, or null when unset. */
    public static Object getConfig(Context context, String key) {
        return new RewardConfig(context).get(key);
    }
}
