/*
 * Passes a null check and its message straight to the shared Preconditions helper.
 */
package org.galvalor.stark.interstitial.common;

import org.galvalor.stark.common.Preconditions;

public class ArgumentChecks {

    public static void checkNotNull(Object value, String message) {
        Preconditions.checkNotNull(value, message);
    }
}
