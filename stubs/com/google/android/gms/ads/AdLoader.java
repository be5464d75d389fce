/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader, for native ads: loadAd is answered by the
 * stand-in ad service (AdService), with a NativeAd to the forNativeAd listener or a LoadAdError to
 * the AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Context mContext;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
    private final AdListener mAdListener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        mContext = context;
        mNativeAdLoadedListener = nativeAdLoadedListener;
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdService.load(mContext, () -> mNativeAdLoadedListener.onNativeAdLoaded(new NativeAd()),
                mAdListener::onAdFailedToLoad);
    }

    public static class Builder {
        private final Context mContext;
        private NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener = null;
        private AdListener mAdListener = null;

        public Builder(Context context, String adUnitId) {
            mContext = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mContext, mNativeAdLoadedListener, mAdListener);
        }
    }
}
