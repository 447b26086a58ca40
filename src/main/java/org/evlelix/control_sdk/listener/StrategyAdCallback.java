/*
 * Holds the application context for an ad callback implementation that adds no behaviour of its
 * own.
 */
package org.evlelix.control_sdk.listener;

import android.content.Context;

import org.sybelix.types.AdCallbacks.AdCallback;

final class StrategyAdCallback implements AdCallback {
    final Context context;

    StrategyAdCallback(Context context) {
        this.context = context;
    }
}
