package com.gardevio.common;

import org.welmero.NeptuneConfig;

/**
 * The daemons' switches, read from the remote config (1 is on).
 */
public class DaemonConfig {
    public boolean getBoolean(String key) {
        return NeptuneConfig.getInt(key, 0) == 1;
    }
}
