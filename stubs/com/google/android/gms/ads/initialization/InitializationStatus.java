/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus: what MobileAds.initialize hands
 * its listener when done (the callers read nothing from it).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
