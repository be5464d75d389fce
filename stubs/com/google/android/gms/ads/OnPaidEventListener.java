/*
 * Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: told on the main thread what an ad
 * earned when it was seen.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
