// Stand-in for Facebook Audience Network (no registry serves it): a load error and its code.
package com.facebook.ads;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
