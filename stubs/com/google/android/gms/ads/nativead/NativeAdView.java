/*
 * Stand-in for the Google Mobile Ads SDK's NativeAdView: the root view of a native ad's layout; it
 * keeps the asset views it is given, and showing a NativeAd in it counts as the ad's impression.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View mHeadlineView = null;
    private View mBodyView = null;
    private View mCallToActionView = null;
    private NativeAd mNativeAd = null;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        nativeAd.recordImpression();
    }

    public void destroy() {
        mNativeAd = null;
    }
}
