/*
 * Forwards each null check unchanged to org.galvalor.stark.common.Preconditions.
 */
package org.galvalor.stark.reward.common;

public class Preconditions {

    public static void checkNotNull(Object value, String message) {
        org.galvalor.stark.common.Preconditions.checkNotNull(value, message);
    }
}
