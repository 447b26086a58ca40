/*
 * Throws NullPointerException with the given message when a value is null.
 */
package org.galvalor.stark.common;

public class Preconditions {

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
