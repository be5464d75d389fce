/*
 * Stand-in for the Yandex Mobile Ads SDK's AdRequestError: why a load failed.
 */
package com.yandex.mobile.ads.common;

public class AdRequestError {
    AdRequestError() {
    }
}
