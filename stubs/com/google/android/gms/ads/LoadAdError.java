/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError: why a load failed. The stand-in's loads
 * fail only without a network, with code 0 (the SDK's "internal error", which it also gives when
 * a request can't be sent).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
