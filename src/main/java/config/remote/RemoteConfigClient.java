/*
 * Wraps the "remote_config" shared preferences, opened through the context PlanetNeptune holds, in
 * an anonymous ConfigService. Each getService call opens the prefs again and builds a new wrapper.
 */
package config.remote;

import android.content.Context;
import android.content.SharedPreferences;

import org.welmero.ConfigService;
import org.welmero.extention.PlanetNeptune;

/**
 * Gives the config service: the values the config sync stored in the "remote_config" prefs.
 */
public class RemoteConfigClient {

    public static final String PREFS = "remote_config";

    public static ConfigService getService() {
        Context context = PlanetNeptune.getContext();
        if (context == null) {
            // No context yet means no service, so callers must check for null.
            return null;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new ConfigService() {
            @Override
            public String getString(String key, String defaultValue) {
                return prefs.getString(key, defaultValue);
            }

            @Override
            public long getLong(String key, long defaultValue) {
                // Values are stored as text. A missing key (null) and bad text such as "abc" both
                // make parseLong throw, so defaultValue comes back, while "42" gives 42.
                try {
                    return Long.parseLong(prefs.getString(key, null));
                } catch (RuntimeException e) {
                    return defaultValue;
                }
            }

            @Override
            public double getDouble(String key, double defaultValue) {
                try {
                    // Same fallback as getLong: "2.5" gives 2.5, and absent or unparsable text
                    // gives defaultValue.
                    return Double.parseDouble(prefs.getString(key, null));
                } catch (RuntimeException e) {
                    return defaultValue;
                }
            }
        };
    }
}
