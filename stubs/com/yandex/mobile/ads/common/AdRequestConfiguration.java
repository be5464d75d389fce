/*
 * Stand-in for the Yandex Mobile Ads SDK's AdRequestConfiguration: a fullscreen ad request for one
 * ad unit.
 */
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private final String mAdUnitId;

    private AdRequestConfiguration(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public static class Builder {
        private final String mAdUnitId;

        public Builder(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(mAdUnitId);
        }
    }
}
