/*
 * Callback for retry notices and named numeric events.
 */
package org.jalnobex;

public interface ResponseCallback {

    void onRetry();

    void onEvent(String name, long value);
}
