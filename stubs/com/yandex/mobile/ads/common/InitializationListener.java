/*
 * Stand-in for the Yandex Mobile Ads SDK's InitializationListener: told when the SDK has started.
 */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
