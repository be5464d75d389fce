/*
 * Stand-in for the Yandex Mobile Ads SDK's Reward: what the user earned.
 */
package com.yandex.mobile.ads.rewarded;

public class Reward {
    Reward() {
    }
}
