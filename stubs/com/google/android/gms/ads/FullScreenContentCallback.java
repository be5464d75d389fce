/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: told on the main thread what
 * happens while a full-screen ad (interstitial, rewarded) is on screen.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
