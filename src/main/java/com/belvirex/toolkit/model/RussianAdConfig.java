package com.belvirex.toolkit.model;

/**
 * One slot of a Russian waterfall list: the network (a RussianAdChannel ordinal) and that
 * network's ad unit id.
 */
public class RussianAdConfig {

    public final int channel;
    public final String id;

    public RussianAdConfig(int channel, String id) {
        this.channel = channel;
        this.id = id;
    }
}
