/*
 * Stand-in for the Yandex Mobile Ads SDK's AdError: why a loaded ad failed to show.
 */
package com.yandex.mobile.ads.common;

public class AdError {
    private AdError() {
    }
}
