/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings (an ad SDK, not rebuilt): it keeps the
 * consent and do-not-sell flags it is given in public fields, where a run reads them (null: never
 * given).
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static volatile Boolean sHasUserConsent = null;
    public static volatile Boolean sDoNotSell = null;

    public static void setHasUserConsent(boolean hasUserConsent) {
        sHasUserConsent = hasUserConsent;
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        sDoNotSell = doNotSell;
    }
}
