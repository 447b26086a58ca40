package org.pelrivel;

import android.content.Context;

/**
 * The device-id SDK's report calls, as PelriVel loads them.
 */
public interface ShumengDelegate {

    void setData(String name, String value);

    void go(Context context, String channel, String extra);
}
