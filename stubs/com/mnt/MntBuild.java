// Stand-in for the BatMobi "mnt" native ad SDK (no registry serves it): a load request.
package com.mnt;

import android.content.Context;

public class MntBuild {
    final String placementId;
    final int adType;
    final int adsNum;
    final IAdListener listener;

    private MntBuild(Builder builder) {
        placementId = builder.placementId;
        adType = builder.adType;
        adsNum = builder.adsNum;
        listener = builder.listener;
    }

    public static class Builder {
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int num) {
            adsNum = num;
            return this;
        }

        public Builder setCreatives(String[] sizes) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
