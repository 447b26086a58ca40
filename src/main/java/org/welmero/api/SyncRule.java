package org.welmero.api;

/**
 * A module's sync interval in seconds and its default value.
 */
public interface SyncRule {

    int getInterval(String key);

    int getDefault(String key);
}
