/*
 * Stand-in for the Yandex Mobile Ads SDK's InterstitialAdLoader: loads an interstitial of an ad
 * unit (see AdService for how a load answers) and tells its listener on the main thread.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdService;

public class InterstitialAdLoader {
    private final Context mContext;
    private InterstitialAdLoadListener mListener;

    public InterstitialAdLoader(Context context) {
        mContext = context;
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        InterstitialAdLoadListener listener = mListener;
        AdService.load(mContext, "interstitial", configuration.getAdUnitId(),
                () -> listener.onAdLoaded(new InterstitialAd()), listener::onAdFailedToLoad);
    }
}
