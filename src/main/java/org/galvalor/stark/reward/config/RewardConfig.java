package org.galvalor.stark.reward.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** Rewarded-video settings, read from the asset reward.prop; an absent key gives null. */
public class RewardConfig {

    public static Object getConfig(Context context, String key) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("reward.prop")) {
            props.load(in);
        } catch (Exception e) {
            return null;
        }
        return props.getProperty(key);
    }
}
