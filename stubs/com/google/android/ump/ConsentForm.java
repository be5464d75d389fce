/*
 * Stand-in for the User Messaging Platform's ConsentForm: only its dismissal listener, which the
 * forms of UserMessagingPlatform answer.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
