/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a banner view. loadAd answers through the
 * stand-in's ad service (filled while the device has a network) to the AdListener on the main
 * thread; a destroyed view answers nothing. The stand-in has no refresh timer, so pause and resume
 * have nothing to hold.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;
    private boolean mDestroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdService.load(getContext(), () -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        }, error -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
    }
}
