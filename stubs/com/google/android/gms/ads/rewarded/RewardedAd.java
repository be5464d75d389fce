/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd: load is answered by the stand-in ad service
 * (AdService); show plays the ad at once: showed, impression, a paid event, the reward, dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback mFullScreenContentCallback = null;
    private OnPaidEventListener mOnPaidEventListener = null;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        // The ad unit id and the request are ignored here, whereas the SDK uses them to ask for an
        // ad.
        AdService.load(context, () -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        mFullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mOnPaidEventListener = onPaidEventListener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        // The paid event always carries the same fixed value here, whereas the SDK reports what
        // the ad earned; the activity is ignored.
        AdService.showFullScreen(mFullScreenContentCallback, mOnPaidEventListener,
                new AdValue(AdValue.PrecisionType.ESTIMATED, 2000L, "USD"),
                () -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {
                }));
    }
}
