/*
 * Stand-in for AdMob's InMobi mediation adapter's InMobiConsent (an ad SDK, not rebuilt): it keeps
 * the GDPR consent object it is given in a public field, where a run reads it (null: never given).
 */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    public static volatile JSONObject sGDPRConsent = null;

    public static void updateGDPRConsent(JSONObject consent) {
        sGDPRConsent = consent;
    }
}
