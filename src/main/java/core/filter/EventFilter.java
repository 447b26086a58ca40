package core.filter;

import android.os.Bundle;
import android.text.TextUtils;

import org.zenlatec.analytics.util.Sampler;

/**
 * Keeps events that name their module, at the configured sampling rate.
 */
public final class EventFilter {
    public static boolean accept(int type, Bundle bundle, String module) {
        return !TextUtils.isEmpty(module) && Sampler.isSampledHit();
    }
}
