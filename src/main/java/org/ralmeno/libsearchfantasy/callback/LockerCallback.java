/*
 * Two callbacks that report whether the user agreed or disagreed.
 */
package org.ralmeno.libsearchfantasy.callback;

public interface LockerCallback {
    void onAgree();

    void onDisagree();
}
