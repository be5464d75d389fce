/*
 * Stand-in for the Yandex Mobile Ads SDK's ImpressionData: what an impression was worth (the
 * stand-in has none to give).
 */
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
