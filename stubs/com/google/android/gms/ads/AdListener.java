/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: told on the main thread what happens to a
 * banner or native ad load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
