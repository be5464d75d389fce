/*
 * Stand-in for the myTarget SDK's RewardedAd: loads a rewarded ad of its slot (see AdService for
 * how a load answers); show() runs, on the main thread, display, reward, then dismiss; destroy()
 * silences it.
 */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

public class RewardedAd {
    private final int mSlotId;
    private final Context mContext;
    private RewardedAdListener mListener;

    public RewardedAd(int slotId, Context context) {
        mSlotId = slotId;
        mContext = context;
    }

    public void setListener(RewardedAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdService.load(mContext, "rewarded", mSlotId, () -> {
            if (mListener != null) {
                mListener.onLoad(this);
            }
        }, error -> {
            if (mListener != null) {
                mListener.onNoAd(error, this);
            }
        });
    }

    public void show() {
        AdService.post(() -> {
            if (mListener != null) {
                mListener.onDisplay(this);
                mListener.onReward(new Reward(), this);
                mListener.onDismiss(this);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(IAdLoadingError reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
