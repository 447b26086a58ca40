package org.jalnobex;

import java.io.IOException;

/**
 * A failure that RetryCallback does not retry.
 */
public class NonRetryableException extends IOException {

    public NonRetryableException(Throwable cause) {
        super(cause);
    }
}
