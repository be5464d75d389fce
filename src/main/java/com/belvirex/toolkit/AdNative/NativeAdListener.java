package com.belvirex.toolkit.AdNative;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * What a NativeAdWrapper reports, on the main thread: the load's result, each paid event of the
 * shown ad, and the user closing it.
 */
public interface NativeAdListener {

    void onAdLoaded(@NonNull NativeAd nativeAd);

    void onAdFailedToLoad(@NonNull LoadAdError error);

    void onPaidEvent(int precisionType, long valueMicros, @NonNull String currencyCode);

    void onAdClosed();
}
