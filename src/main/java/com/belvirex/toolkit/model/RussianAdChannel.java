package com.belvirex.toolkit.model;

/**
 * The ad networks of the Russian waterfall. A RussianAdConfig names its network by this enum's
 * ordinal, which an adapter's getChannel() must return.
 */
public enum RussianAdChannel {
    YANDEX,
    VK,
    BIGO,
    UNITY
}
