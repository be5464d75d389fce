/*
 * Robolectric shadow that replaces AdsLibrary's native methods, so that each one appends its name
 * to a shared static list. Tests read an ordered copy through calls(), and the @Resetter clears
 * the list between tests.
 */
package com.belvirex.testing;

import com.belvirex.toolkit.AdsLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Test-side stand-in for the C++ half of AdsLibrary: records every native call. */
@Implements(AdsLibrary.class)
public class ShadowAdsLibrary {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * The height is appended after a colon, for example "nativeUpdateBannerHeight:50".
     */
    @Implementation protected static void nativeUpdateBannerHeight(int heightDP) { calls.add("nativeUpdateBannerHeight:" + heightDP); }
    @Implementation protected static void nativeOnRewardedAdLoaded() { calls.add("nativeOnRewardedAdLoaded"); }
    @Implementation protected static void nativeOnEarnedRewarded() { calls.add("nativeOnEarnedRewarded"); }
    @Implementation protected static void nativeOnInterstitialAdClosed() { calls.add("nativeOnInterstitialAdClosed"); }
    @Implementation protected static void nativeOnGiveUpRewarded() { calls.add("nativeOnGiveUpRewarded"); }

    /** A copy of the calls so far, in order. */
    public static List<String> calls() {
        // Copies while holding the list's lock, so the caller gets a snapshot it can iterate while
        // the ads code may still append.
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    @Resetter
    public static void reset() {
        calls.clear();
    }
}
