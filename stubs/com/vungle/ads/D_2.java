/*
 * Stand-in for the Vungle (Liftoff Monetize) SDK's privacy settings, VunglePrivacySettings, under
 * the name D_2 by which the first-commit code calls them (an ad SDK, not rebuilt): it keeps the
 * GDPR opt-in and CCPA opt-out it is given in public fields, where a run reads them (null: never given).
 */
package com.vungle.ads;

public class D_2 {
    public static volatile Boolean sGDPRStatus = null;
    public static volatile Boolean sCCPAStatus = null;

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        sGDPRStatus = optIn;
    }

    public static void setCCPAStatus(boolean optOut) {
        sCCPAStatus = optOut;
    }
}
