/*
 * Stand-in for AdMob's Pangle mediation adapter, PangleMediationAdapter (an ad SDK, not rebuilt):
 * it keeps the GDPR and PA consent values it is given in public fields, where a run reads them
 * (null: never given).
 */
package com.google.ads.mediation.pangle;

public class PangleMediationAdapter {
    public static volatile Integer sGDPRConsent = null;
    public static volatile Integer sPAConsent = null;

    public static void setGDPRConsent(int gdprConsent) {
        sGDPRConsent = gdprConsent;
    }

    public static void setPAConsent(int paConsent) {
        sPAConsent = paConsent;
    }
}
