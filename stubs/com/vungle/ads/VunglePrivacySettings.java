/*
 * Stand-in for the Vungle (Liftoff Monetize) SDK's privacy settings (an ad SDK, not rebuilt): it
 * keeps the GDPR and CCPA opt-ins it is given in public fields, where a run reads them (null: never given).
 */
package com.vungle.ads;

public class VunglePrivacySettings {
    public static volatile Boolean sGDPRStatus = null;
    public static volatile Boolean sCCPAStatus = null;

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        sGDPRStatus = optIn;
    }

    public static void setCCPAStatus(boolean optIn) {
        sCCPAStatus = optIn;
    }
}
