/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd: the ad service's fill is a plain test ad; it
 * is paid for (on the main thread) once a NativeAdView shows it.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private OnPaidEventListener mOnPaidEventListener = null;

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "A test ad from the ad service.";
    }

    public String getCallToAction() {
        return "Install";
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mOnPaidEventListener = onPaidEventListener;
    }

    public void destroy() {
        mOnPaidEventListener = null;
    }

    void recordImpression() {
        AdService.post(() -> {
            if (mOnPaidEventListener != null) {
                mOnPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, 500L, "USD"));
            }
        });
    }
}
