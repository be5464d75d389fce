/*
 * Stand-in for the Yandex Mobile Ads SDK's AdRequest: a banner request, with no targeting.
 */
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
