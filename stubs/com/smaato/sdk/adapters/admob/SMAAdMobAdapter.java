/*
 * Stand-in for AdMob's Smaato mediation adapter, SMAAdMobAdapter (an ad SDK, not rebuilt):
 * onDestroy is kept in a public field, where a run reads it.
 */
package com.smaato.sdk.adapters.admob;

public class SMAAdMobAdapter {
    public static volatile boolean sDestroyed = false;

    public static void onDestroy() {
        sDestroyed = true;
    }
}
