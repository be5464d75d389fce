/*
 * Stand-in for the Yandex Mobile Ads SDK's RewardedAd: show(activity) runs, on the main thread,
 * shown, impression, rewarded, then dismissed.
 */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdService;

public class RewardedAd {
    private RewardedAdEventListener mListener;

    RewardedAd() {
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        RewardedAdEventListener listener = mListener;
        AdService.post(() -> {
            listener.onAdShown();
            listener.onAdImpression(null);
            listener.onRewarded(new Reward());
            listener.onAdDismissed();
        });
    }
}
