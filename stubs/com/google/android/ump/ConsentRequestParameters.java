/*
 * Stand-in for the User Messaging Platform's ConsentRequestParameters: what a consent update
 * request carries, here only its debug settings.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings mConsentDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
        mConsentDebugSettings = consentDebugSettings;
    }

    public ConsentDebugSettings getConsentDebugSettings() {
        return mConsentDebugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings mConsentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            mConsentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mConsentDebugSettings);
        }
    }
}
