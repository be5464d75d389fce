/*
 * Stand-in for the Mintegral SDK's MBridgeSDK (an ad SDK, not rebuilt): it keeps the consent and
 * do-not-track values it is given in public fields, where a run reads them (null: never given).
 */
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    public static volatile Integer sConsentStatus = null;
    public static volatile Boolean sDoNotTrackStatus = null;

    public void setConsentStatus(Context context, int status) {
        sConsentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        sDoNotTrackStatus = status;
    }
}
