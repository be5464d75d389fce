/*
 * Runs the app's ad lifecycle: consent first, then ad SDK start-up, then staggered loading of
 * banner, interstitial and rewarded ads. start() schedules initialize() on AdsExecutor, which
 * reads the stored no-ad flag, fetches the UMP consent information and calls gatherConsent(). From
 * there the consent update, the consent form and the update-failure path all lead to
 * initializeMobileSDK(), whose completion callback schedules the three ad controllers. Game-facing
 * calls such as show, pause and resume forward to those controllers, most of them hopping onto the
 * UI thread, and most entry points return early once the shared destroyed flag is set.
 */
package com.belvirex.toolkit;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.smaato.sdk.adapters.admob.SMAAdMobAdapter;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLowRamController extends AdsController {
    /**
     * Set once by destroy(). Callbacks recheck it because consent and SDK callbacks can arrive
     * after destruction.
     */
    private final AtomicBoolean mIsDestroyed = new AtomicBoolean(false);
    /**
     * Loaded from the game's "noAd" key in initialize() and flipped to true by removeAds(). It
     * blocks banner and interstitial work but is never consulted for rewarded ads.
     */
    private final AtomicBoolean mIsAdRemoved = new AtomicBoolean(false);

    /**
     * Claimed by compareAndSet when SDK start-up begins, so the several consent paths that reach
     * initializeMobileSDK() start the SDKs only once. The completed flag below becomes true only
     * inside the MobileAds completion callback.
     */
    private final AtomicBoolean mIsSdkInitialized = new AtomicBoolean(false);
    private final AtomicBoolean mIsSdkInitializeCompleted = new AtomicBoolean(false);

    /**
     * Written only through setFirstInterstitialLoadCompleted(). Volatile so a write on one thread
     * is seen by readers on other threads.
     */
    private volatile boolean mIsFirstInterstitialLoadCompleted = false;

    /**
     * Null until initialize() obtains it with a live activity. Every consent check here treats
     * null as no information: status UNKNOWN, privacy options not required, ads not requestable.
     */
    volatile ConsentInformation mConsentInformation = null;
    /**
     * Snapshot of the consent status taken when the consent info update succeeds, before any form
     * is shown. sendGDPRResult() compares it with the current status so it acts only when the
     * user's answer changed the status.
     */
    private final AtomicInteger
            mLastConsentStatus = new AtomicInteger(ConsentInformation.ConsentStatus.UNKNOWN);

    private final AdsBanner mBannerController = new AdsBanner(this);
    private final AdsInterstitial mInterstitialController = new AdsInterstitial(this);
    private final AdsRewarded mRewardedController = new AdsRewarded(this);

    public AdsLowRamController(@NonNull final AppActivity activity) {
    }

    /**
     * Must run on the UI thread, since it shows a form on the current activity. After a dismissal
     * without error it pushes the possibly changed choices to the ad networks on AdsExecutor, off
     * the UI thread.
     */
    @MainThread
    private void doShowPrivacyOptionsForm() {
        if (isDestroyed()) {
            return;
        }
        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity == null) {
                return;
            }
            UserMessagingPlatform.showPrivacyOptionsForm(activity,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError error) {
                            if ((error == null) && !isDestroyed()) {
                                AdsExecutor.execute(() -> {
                                    sendGDPRResult();
                                    sendUSCCAResult();
                                });
                            }
                        }
                    });
        } catch (Exception ignore) {
        }
    }

    /**
     * Starts the asynchronous UMP consent update and, as a fallback, the SDKs. It needs
     * mConsentInformation from initialize() and does nothing without it.
     */
    private void gatherConsent() {
        if (isDestroyed() || (mConsentInformation == null)) {
            return;
        }
        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
                // In test mode the debug geography is forced to the EEA for the listed hashed
                // device, so the consent form appears during testing.
                if (AdsLibrary.TEST_MODE) {
                    builder.setConsentDebugSettings(new ConsentDebugSettings.Builder(activity)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId("00236FC8EDD6F9D6BF56A100FA81257E")
                            .build());
                }
                mConsentInformation.requestConsentInfoUpdate(activity, builder.build(),
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                if (!isDestroyed()) {
                                    // The status is recorded before the form can change it, giving
                                    // sendGDPRResult() its "before" value.
                                    mLastConsentStatus.set(getConsentStatus());
                                    loadAndShowConsentFormIfRequired();
                                }
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                                // Even when the update fails, consent stored from an earlier
                                // session may still allow ad requests, so the SDKs are started
                                // anyway.
                                if (!isDestroyed() && (mConsentInformation != null) && mConsentInformation.canRequestAds()) {
                                    AdsExecutor.execute(() -> initializeMobileSDK());
                                }
                            }
                        });
            }
            // Runs right after the request is sent, using consent cached from an earlier session,
            // so a returning user's SDKs start without waiting. Later callbacks then find
            // mIsSdkInitialized already claimed and do nothing.
            if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
                initializeMobileSDK();
            }
        } catch (Exception ignore) {
            FirebaseAnalyticsManager.getInstance().logException("gatherConsent");
        }
    }

    /**
     * UNKNOWN stands in for the status until consent information has been obtained.
     */
    private int getConsentStatus() {
        if (mConsentInformation != null) {
            return mConsentInformation.getConsentStatus();
        }
        return ConsentInformation.ConsentStatus.UNKNOWN;
    }

    private int getLastConsentStatus() {
        return mLastConsentStatus.get();
    }

    /**
     * Runs on AdsExecutor after the delay chosen in start(). The no-ad flag is read before
     * consent, so the SDK completion callback sees the stored purchase.
     */
    private void initialize() {
        if (isDestroyed()) {
            return;
        }
        try {
            mIsAdRemoved.set(Cocos2dxHelper.getBoolForKey("noAd", false));
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
                gatherConsent();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reached from gatherConsent(), its failure listener and the consent-form dismissal. The
     * compareAndSet lets only the first caller with a live activity proceed.
     */
    final void initializeMobileSDK() {
        if (isDestroyed()) {
            return;
        }
        if (mIsSdkInitialized.compareAndSet(false, true)) {
            final AppActivity activity = CurrentActivity.get();
            if (activity == null) {
                // Released again, so a later call can still start the SDKs.
                mIsSdkInitialized.set(false);
                return;
            }
            try {
                final Application application = CurrentActivity.getApplication();
                if (application != null) {
                    // The Smaato SDK is set up before MobileAds, using the app id string resource,
                    // and is skipped if no Application is available.
                    SmaatoSdk.init(application, Config.builder()
                                    .setLogLevel(LogLevel.INFO).setHttpsOnly(false).build(),
                            application.getString(R.string.smaato_app_id));
                }
                // In test mode the listed hashed devices receive test ads; this must be set before
                // MobileAds.initialize to affect the first requests.
                if (AdsLibrary.TEST_MODE) {
                    final List<String> testDeviceIds =
                            Arrays.asList("00236FC8EDD6F9D6BF56A100FA81257E", "C37108CF21B234A0BCBD04ADC3B01E23");
                    final RequestConfiguration configuration = new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(
                            @NonNull final InitializationStatus initializationStatus) {
                        if (isDestroyed()) {
                            return;
                        }
                        mIsSdkInitializeCompleted.set(true);
                        // Rewarded loading is scheduled before the ad-removal and device checks,
                        // so rewarded ads stay available to users who removed ads.
                        mRewardedController.delayLoadNext(1000L);
                        if (mIsAdRemoved.get() || AdsLibrary.isBadDevice()) {
                            return;
                        }
                        // On devices with RAM level 2 or lower that currently report low memory,
                        // banner and interstitial loading are skipped entirely for this session.
                        if ((AdsLibrary.getRamLevel() <= 2) && MemoryMonitor.isOnLowMemory()) {
                            return;
                        }
                        // Loads are staggered after completion: banner at 5 s, native interstitial
                        // at 12 s, normal interstitial at 16 s, spreading the start-up load.
                        mBannerController.delayInitialize(5000L);
                        mInterstitialController.delayLoadNativeAd(12000L);
                        mInterstitialController.delayLoadNormalAd(16000L);
                    }
                });
            } catch (Exception ignore) {
                FirebaseAnalyticsManager.getInstance().logException("initializeMobileSDK");
            }
        }
    }

    // Checks the IAB TCF purpose consent string; true when nothing is stored.
    private boolean isUserPurposeConsents() {
        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                if (prefs != null) {
                    final String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
                    if (!purposeConsents.isEmpty()) {
                        final int length = purposeConsents.length();
                        boolean result = (purposeConsents.charAt(0) == '1');
                        // The first character must be '1' and the string at least 7 long,
                        // otherwise the result is false. Example: "1111111111" passes every check
                        // and gives true, "1011111" fails at index 1, and "11111" is too short and
                        // gives false.
                        if (result && (length >= 7)) {
                            if ((purposeConsents.charAt(1) == '0') ||
                                    (purposeConsents.charAt(2) == '0') ||
                                    (purposeConsents.charAt(3) == '0') ||
                                    (purposeConsents.charAt(6) == '0')) {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                        // Indices 8 and 9 are checked only when present, so "1111111" of length 7
                        // passes on the first seven checks alone.
                        if (result && (length >= 9) && (purposeConsents.charAt(8) == '0')) {
                            result = false;
                        }
                        if (result && (length >= 10) && (purposeConsents.charAt(9) == '0')) {
                            result = false;
                        }
                        return result;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Also reached when there is no activity, no preferences or an exception, so all of these
        // count as consent.
        return true;
    }

    /**
     * Must run on the UI thread. The dismissal callback fires both after a shown form and when no
     * form was needed.
     */
    @MainThread
    private void loadAndShowConsentFormIfRequired() {
        if (isDestroyed()) {
            return;
        }
        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError error) {
                                if (isDestroyed()) {
                                    return;
                                }
                                if (error == null) {
                                    AdsExecutor.execute(() -> {
                                        sendGDPRResult();
                                        sendUSCCAResult();
                                    });
                                }
                                // Runs even if the form reported an error; the 1 s delay gives the
                                // consent state time to settle before initializeMobileSDK() checks
                                // its guard.
                                if ((mConsentInformation != null) && mConsentInformation.canRequestAds()) {
                                    AdsExecutor.schedule(() -> initializeMobileSDK(), 1000L);
                                }
                            }
                        });
            }
        } catch (Exception ignore) {
            FirebaseAnalyticsManager.getInstance().logException("loadAndShowConsentFormIfRequired");
        }
    }

    /**
     * Pushes the GDPR choice to each mediation network and to analytics, but only after the
     * consent status has moved away from the snapshot. Example: REQUIRED before the form and
     * OBTAINED after it proceeds, while an unchanged status returns at once.
     */
    final void sendGDPRResult() {
        if (isDestroyed()) {
            return;
        }
        final AppActivity activity = CurrentActivity.get();
        if (activity == null) {
            return;
        }
        try {
            if ((getLastConsentStatus() == getConsentStatus())
                    || !isPrivacyOptionsRequired()) {
                return;
            }
            // The user's answer, read from the stored IAB TCF purposes.
            final boolean consent = isUserPurposeConsents();
            AppLovinPrivacySettings.setHasUserConsent(consent);
            IronSource.setConsent(consent);
            MetaData metaData = new MetaData(activity);
            metaData.set("gdpr.consent", consent);
            metaData.commit();
            // Pangle and MBridge take the choice as an int, so true maps to 1 and false to 0.
            PangleMediationAdapter.setGDPRConsent(consent ? 1 : 0);
            VunglePrivacySettings.setGDPRStatus(consent, null);
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            if (sdk != null) {
                sdk.setConsentStatus(activity, consent ? 1 : 0);
            }
            // InMobi receives it as JSON, with "gdpr" set to "1" and the availability flag set to
            // the same choice.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("gdpr_consent_available", consent);
                jsonObj.put("gdpr", "1");
            } catch (JSONException ignore) {
            }
            InMobiConsent.updateGDPRConsent(jsonObj);
            // Analytics is reported only when a TCF string exists. A missing string still yields
            // true from isUserPurposeConsents() for the ad networks above, but sends nothing to
            // analytics.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            if (prefs != null) {
                final String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
                if (!purposeConsents.isEmpty()) {
                    // The same answer the mediation SDKs were given above: "11111111111" gives
                    // true and "00000000000" false, for all four consent types.
                    FirebaseAnalyticsManager.getInstance()
                            .sendGDPRConsent(consent, consent, consent, consent);
                    FirebaseAnalyticsManager.getInstance().logEvent(consent
                            ? "GDPR_GRANTED" : "GDPR_DENIED");
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs only when UMP reports that privacy options are not required, and then sets the same
     * opt-out for each network with no further condition: do-not-sell on AppLovin and IronSource,
     * privacy.consent false for Unity, PA consent 1 for Pangle, CCPA false for Vungle and
     * do-not-track for MBridge.
     */
    final void sendUSCCAResult() {
        if (isDestroyed()) {
            return;
        }
        final AppActivity activity = CurrentActivity.get();
        if (activity == null) {
            return;
        }
        try {
            if (isPrivacyOptionsRequired()) {
                return;
            }
            AppLovinPrivacySettings.setDoNotSell(true, activity);
            IronSource.setMetaData("do_not_sell", "true");
            MetaData metaData = new MetaData(activity);
            boolean hasUSPrivacy = false;
            metaData.set("privacy.consent", hasUSPrivacy);
            metaData.commit();
            PangleMediationAdapter.setPAConsent(1);
            VunglePrivacySettings.setCCPAStatus(hasUSPrivacy);
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            if (sdk != null) {
                sdk.setDoNotTrackStatus(!hasUSPrivacy);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The compareAndSet makes teardown happen once even when destroy() is called repeatedly or
     * from several threads. The controllers are destroyed before the Smaato adapter.
     */
    @Override
    public void destroy() {
        try {
            if (mIsDestroyed.compareAndSet(false, true)) {
                mBannerController.destroy();
                mInterstitialController.destroy();
                mRewardedController.destroy();
                SMAAdMobAdapter.onDestroy();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public int getBannerHeight() {
        // 0 lets the game lay out without a banner once ads are removed or the controller is
        // destroyed.
        if (isDestroyed() || isAdRemoved()) {
            return 0;
        }
        return mBannerController.getHeight();
    }

    @Override
    public boolean isAdRemoved() {
        return mIsAdRemoved.get();
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed.get();
    }

    @Override
    public boolean isFirstInterstitialLoadCompleted() {
        return mIsFirstInterstitialLoadCompleted;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Once ads are removed this reports false even if the controller still holds a loaded ad.
        return !isAdRemoved() && mInterstitialController.isAdLoaded();
    }

    @Override
    public boolean isPrivacyOptionsRequired() {
        // False until consent information exists, which also keeps showPrivacyOptionsForm() and
        // sendGDPRResult() inert before initialization.
        return ((mConsentInformation != null) && (mConsentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED));
    }

    @Override
    public boolean isRewardedAdLoaded() {
        // Not gated by ad removal, matching removeAds(), which leaves the rewarded controller
        // alive.
        return mRewardedController.isAdLoaded();
    }

    @Override
    public boolean isSdkInitializeCompleted() {
        return mIsSdkInitializeCompleted.get();
    }

    @Override
    public void loadInterstitialAdFromGL() {
        try {
            // Requests made before the MobileAds completion callback are dropped, not queued; that
            // callback schedules its own loads.
            if (isDestroyed() || isAdRemoved() || !mIsSdkInitializeCompleted.get()) {
                return;
            }
            // Native loading is requested 2 s ahead of the normal interstitial, as in the start-up
            // sequence.
            mInterstitialController.delayLoadNativeAd(1000L);
            mInterstitialController.delayLoadNormalAd(3000L);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (isDestroyed()) {
            return;
        }
        // Only the interstitial controller is told about restored connectivity.
        mInterstitialController.onNetworkAvailable();
    }

    @Override
    public void pause() {
        if (isDestroyed()) {
            return;
        }
        try {
            mBannerController.pause();
            mInterstitialController.pause();
            mRewardedController.pause();
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                // IronSource needs the activity lifecycle forwarded to it, alongside pausing the
                // three controllers.
                IronSource.onPause(activity);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void removeAds() {
        if (isDestroyed()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> {
            // The compareAndSet makes removal happen once, and the destroyed recheck covers a
            // destroy() that ran before this UI task.
            if (mIsAdRemoved.compareAndSet(false, true) && !isDestroyed()) {
                mBannerController.destroy();
                // The game lives on, so it is told now, not at restart(), that the banner is gone.
                if (AdsLibrary.RESET_BANNER.compareAndSet(true, false)) {
                    // RESET_BANNER is cleared atomically, so the zero height is sent to the GL
                    // thread at most once.
                    CurrentActivity.runOnGLThread(() -> AdsLibrary.nativeUpdateBannerHeight(0));
                }
                // The rewarded controller is deliberately left running.
                mInterstitialController.destroy();
            }
        });
    }

    @Override
    public void resume() {
        if (isDestroyed()) {
            return;
        }
        try {
            mBannerController.resume();
            mInterstitialController.resume();
            mRewardedController.resume();
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                IronSource.onResume(activity);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setBannerVisible(final boolean visible) {
        // The checks run on the caller's thread, and destruction is checked again on the UI
        // thread, since it may happen in between.
        if (isDestroyed() || isAdRemoved()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mBannerController.setVisible(visible);
            }
        });
    }

    @Override
    public void setFirstInterstitialLoadCompleted() {
        mIsFirstInterstitialLoadCompleted = true;
    }

    @Override
    public void showInterstitialAd() {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }
        // The show itself runs on the UI thread, where the interstitial controller presents the
        // ad.
        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mInterstitialController.showAd();
            }
        });
    }

    @Override
    public void showPrivacyOptionsForm() {
        // Returns early unless UMP says privacy options are required, so the form is never
        // requested where it does not apply.
        if (isDestroyed() || !isPrivacyOptionsRequired()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> doShowPrivacyOptionsForm());
    }

    @Override
    public void showRewardedAd() {
        // Unlike interstitials, rewarded ads are shown even after ads were removed.
        if (isDestroyed()) {
            return;
        }
        CurrentActivity.runOnUiThread(() -> {
            if (!isDestroyed()) {
                mRewardedController.showAd();
            }
        });
    }

    @Override
    public void start() {
        if (isDestroyed()) {
            return;
        }
        // Start-up waits 7 s under low memory and 5 s otherwise before consent and SDK work
        // begins.
        AdsExecutor.schedule(() -> initialize(), MemoryMonitor.isOnLowMemory() ? 7000L : 5000L);
    }
}
