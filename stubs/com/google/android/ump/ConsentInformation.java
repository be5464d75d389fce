/*
 * Stand-in for the User Messaging Platform's ConsentInformation (a consent service, not rebuilt).
 * requestConsentInfoUpdate succeeds on the main thread. Only under the debug geography EEA does
 * the user count as in the EEA: consent is then REQUIRED until a form has obtained it, and the
 * privacy options are REQUIRED; anywhere else both are NOT_REQUIRED. As the real SDK does, the
 * status is kept on the device (in the app's preferences), so a later session starts from it.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class ConsentInformation {
    private static final String PREFS_NAME = "user_messaging_platform";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    private static final String KEY_PRIVACY_OPTIONS = "privacy_options_requirement_status";

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** The IAB TCF purposes that the user's answer to a form grants: all of them, unless a run sets a refusal. */
    public static String sPurposeConsents = "11111111111";

    private final SharedPreferences mPrefs;

    ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debugSettings = parameters.getConsentDebugSettings();
        boolean inEea = debugSettings != null
                && debugSettings.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        new Handler(Looper.getMainLooper()).post(() -> {
            int status = ConsentStatus.NOT_REQUIRED;
            if (inEea) {
                status = getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            }
            mPrefs.edit()
                    .putInt(KEY_CONSENT_STATUS, status)
                    .putString(KEY_PRIVACY_OPTIONS, (inEea ? PrivacyOptionsRequirementStatus.REQUIRED
                            : PrivacyOptionsRequirementStatus.NOT_REQUIRED).name())
                    .apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return mPrefs.getInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                mPrefs.getString(KEY_PRIVACY_OPTIONS, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    /** The user answers the form: consent is obtained and the TCF purposes are written as the real SDK writes them. */
    @SuppressWarnings("deprecation")
    void obtain(Context context) {
        mPrefs.edit().putInt(KEY_CONSENT_STATUS, ConsentStatus.OBTAINED).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_PurposeConsents", sPurposeConsents).apply();
    }
}
