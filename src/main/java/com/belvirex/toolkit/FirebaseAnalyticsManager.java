/*
 * Forwards game events, ad events and consent choices to Firebase Analytics through one shared
 * instance. Each call looks up the FirebaseAnalytics instance from the current application again
 * rather than keeping it. The string helpers build a one-entry Bundle and go through logEvent.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sends the game's and the ads' events to Firebase Analytics. Every call does nothing while there
 * is no live activity, and so no application.
 */
public class FirebaseAnalyticsManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final FirebaseAnalyticsManager m_instance = new FirebaseAnalyticsManager();

    public static FirebaseAnalyticsManager getInstance() {
        return m_instance;
    }

    private FirebaseAnalytics getAnalytics() {
        Application application = CurrentActivity.getApplication();
        return application != null ? FirebaseAnalytics.getInstance(application) : null;
    }

    public void logEvent(String event) {
        // A null bundle logs the event with no parameters.
        logEvent(event, null);
    }

    public void logEvent(String event, Bundle bundle) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            analytics.logEvent(event, bundle);
        }
    }

    public void logEventSS(String event, String key, String value) {
        Bundle bundle = new Bundle();
        // For example, logException("save") logs f_log_exception with the bundle {event_1:
        // "save"}.
        bundle.putString(key, value);
        logEvent(event, bundle);
    }

    // The same event that FunctionLibrary.joinMatch writes by hand.
    public void logException(String where) {
        logEventSS("f_log_exception", "event_1", where);
    }

    public void sendGDPRConsent(boolean adPersonalization, boolean adUserData, boolean analyticsStorage, boolean adStorage) {
        FirebaseAnalytics analytics = getAnalytics();
        if (analytics != null) {
            // All four consent types are set on every call, none left unset.
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status(adPersonalization));
            consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status(adUserData));
            consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status(analyticsStorage));
            consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status(adStorage));
            analytics.setConsent(consent);
        }
    }

    private static FirebaseAnalytics.ConsentStatus status(boolean granted) {
        // False maps to DENIED.
        return granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
    }
}
