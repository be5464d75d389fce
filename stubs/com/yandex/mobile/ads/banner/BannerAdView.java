/*
 * Stand-in for the Yandex Mobile Ads SDK's BannerAdView: a view that loads a banner of its ad unit
 * (see AdService for how a load answers) and tells its listener on the main thread; destroy()
 * silences it.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdService;

public class BannerAdView extends FrameLayout {
    private String mAdUnitId;
    private BannerAdEventListener mListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdService.load(getContext(), "banner", mAdUnitId, () -> {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }, error -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
