/*
 * Stand-in for the Unity Ads SDK's IUnityAdsLoadListener: told how a placement's load ended.
 */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
