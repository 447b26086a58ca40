// Stand-in for the BatMobi "mnt" native ad SDK (no registry serves it): the load callbacks.
package com.mnt;

public interface IAdListener {
    /** ad is the MntNative holding the loaded ads. */
    void onAdLoadFinish(Object ad);

    void onAdError(String error);

    void onAdClicked();
}
