/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: load is answered by the stand-in ad
 * service (AdService); show plays the ad at once: showed, impression, a paid event, dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    private FullScreenContentCallback mFullScreenContentCallback = null;
    private OnPaidEventListener mOnPaidEventListener = null;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        AdService.load(context, () -> loadCallback.onAdLoaded(new InterstitialAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        mFullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mOnPaidEventListener = onPaidEventListener;
    }

    public void show(Activity activity) {
        AdService.showFullScreen(mFullScreenContentCallback, mOnPaidEventListener,
                new AdValue(AdValue.PrecisionType.ESTIMATED, 1000L, "USD"), null);
    }
}
