/*
 * Stand-in for the Yandex Mobile Ads SDK's RewardedAdLoader: loads a rewarded ad of an ad unit
 * (see AdService for how a load answers) and tells its listener on the main thread.
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdService;

public class RewardedAdLoader {
    private final Context mContext;
    private RewardedAdLoadListener mListener;

    public RewardedAdLoader(Context context) {
        mContext = context;
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        RewardedAdLoadListener listener = mListener;
        AdService.load(mContext, "rewarded", configuration.getAdUnitId(),
                () -> listener.onAdLoaded(new RewardedAd()), listener::onAdFailedToLoad);
    }
}
