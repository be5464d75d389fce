/*
 * Declares, without state or bodies, everything a controller must provide: the lifecycle calls, ad
 * removal, SDK readiness, a network-available hook, the banner's height and visibility,
 * interstitial and rewarded loading and showing, and the privacy options form.
 */
package com.belvirex.toolkit;

/**
 * What AdsLibrary asks of the ad controller it picks in init: AdsLowRamController (and
 * AdsAdmobController, which extends it) or AdsRussianController.
 */
public abstract class AdsController {

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void removeAds();

    public abstract boolean isAdRemoved();

    public abstract boolean isSdkInitializeCompleted();

    public abstract void onNetworkAvailable();

    public abstract int getBannerHeight();

    public abstract void setBannerVisible(boolean visible);

    public abstract boolean isInterstitialAdLoaded();

    public abstract void loadInterstitialAdFromGL();

    public abstract void showInterstitialAd();

    public abstract boolean isFirstInterstitialLoadCompleted();

    /**
     * Takes no argument, so through this type the first-load mark can only be set, never cleared.
     */
    public abstract void setFirstInterstitialLoadCompleted();

    public abstract boolean isRewardedAdLoaded();

    public abstract void showRewardedAd();

    public abstract boolean isPrivacyOptionsRequired();

    public abstract void showPrivacyOptionsForm();
}
