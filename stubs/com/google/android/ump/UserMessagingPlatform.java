/*
 * Stand-in for the User Messaging Platform's entry point (a consent service, not rebuilt): where
 * a form is required, loadAndShowConsentFormIfRequired and showPrivacyOptionsForm stand for a user
 * who answers it (see ConsentInformation); the form is then dismissed without error on the main
 * thread. Where none is required, the consent form is dismissed without error and the privacy
 * options form with one, as the real SDK does.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        boolean required = information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (required) {
                information.obtain(activity);
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        boolean required = information.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (required) {
                information.obtain(activity);
                listener.onConsentFormDismissed(null);
            } else {
                listener.onConsentFormDismissed(new FormError("Privacy options form is not required."));
            }
        });
    }
}
