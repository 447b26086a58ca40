// Stand-in for Unity Ads (no registry serves it): the callbacks beyond the basic ones.
package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                         UnityAds.PlacementState newState);
}
