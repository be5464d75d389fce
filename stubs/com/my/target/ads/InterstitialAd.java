/*
 * Stand-in for the myTarget SDK's InterstitialAd: loads an interstitial of its slot (see AdService
 * for how a load answers); show() runs, on the main thread, display, then dismiss; destroy()
 * silences it.
 */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.models.IAdLoadingError;

public class InterstitialAd {
    private final int mSlotId;
    private final Context mContext;
    private InterstitialAdListener mListener;

    public InterstitialAd(int slotId, Context context) {
        mSlotId = slotId;
        mContext = context;
    }

    public void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdService.load(mContext, "interstitial", mSlotId, () -> {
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
                mListener.onDismiss(this);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(IAdLoadingError reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
