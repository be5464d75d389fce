/*
 * Stand-in for the Yandex Mobile Ads SDK's InterstitialAd: show(activity) runs, on the main
 * thread, shown, impression, then dismissed.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdService;

public class InterstitialAd {
    private InterstitialAdEventListener mListener;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdEventListener listener = mListener;
        AdService.post(() -> {
            listener.onAdShown();
            listener.onAdImpression(null);
            listener.onAdDismissed();
        });
    }
}
