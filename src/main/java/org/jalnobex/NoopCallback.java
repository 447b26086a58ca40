/*
 * ResponseCallback that reports itself disabled and ignores retry and event notifications.
 */
package org.jalnobex;

public class NoopCallback implements ResponseCallback {

    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onEvent(String name, long value) {

    }

}
