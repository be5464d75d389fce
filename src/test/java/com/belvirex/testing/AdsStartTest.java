/*
 * Checks what AdsLibrary does from activity start through consent, SDK startup, banner, remove-ads
 * and the activity lifecycle. Each test sets total memory before GameRun.start, then calls
 * AdsLibrary.start and moves time on. Results are read from static fields on the mediation SDK
 * classes, the private controller, the activity's view tree, recorded native calls and
 * FirebaseAnalytics log lines. Timings follow the start sequence: consent at about 5 s, SDK start
 * a second later, and the first banner load at 11 s.
 */
package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.belvirex.toolkit.AdsAdmobController;
import com.belvirex.toolkit.AdsLibrary;
import com.belvirex.toolkit.AdsLowRamController;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.smaato.sdk.adapters.admob.SMAAdMobAdapter;
import com.smaato.sdk.core.SmaatoSdk;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {
    private static final long GB = 1024L * 1024 * 1024;

    /**
     * The SDK classes keep consent and startup state in static fields. They are reset here so each
     * test asserts only its own writes, and the purpose string is set back to the value the
     * granting tests expect.
     */
    @Before
    public void clearMediationSdks() {
        AppLovinPrivacySettings.sHasUserConsent = null;
        AppLovinPrivacySettings.sDoNotSell = null;
        IronSource.sConsent = null;
        IronSource.sMetaData.clear();
        IronSource.sPaused = null;
        MetaData.sCommitted.clear();
        PangleMediationAdapter.sGDPRConsent = null;
        PangleMediationAdapter.sPAConsent = null;
        VunglePrivacySettings.sGDPRStatus = null;
        VunglePrivacySettings.sCCPAStatus = null;
        MBridgeSDK.sConsentStatus = null;
        MBridgeSDK.sDoNotTrackStatus = null;
        InMobiConsent.sGDPRConsent = null;
        SmaatoSdk.sConfig = null;
        SmaatoSdk.sPublisherId = null;
        SMAAdMobAdapter.sDestroyed = false;
        ConsentInformation.sPurposeConsents = "11111111111";
    }

    /**
     * Memory must be in place before GameRun.start, because AppActivity.onCreate calls
     * AdsLibrary.init, which chooses the controller from it.
     */
    private static ActivityController<AppActivity> startWith(long totalMem) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = totalMem;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memoryInfo);
        return GameRun.start();
    }

    /**
     * Reads AdsLibrary's private static mAdsController, which is null when init chose no
     * controller.
     */
    private static Object controller() throws ReflectiveOperationException {
        Field field = AdsLibrary.class.getDeclaredField("mAdsController");
        field.setAccessible(true);
        return field.get(null);
    }

    /** The AdView in the activity's content: its banner container's child. */
    private static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only a content child whose first child is an AdView counts; null means no banner is
            // attached.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof AdView) {
                return (AdView) ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    /**
     * The calls stay in order, so one list assert checks both the values and their sequence.
     */
    private static List<String> heights() {
        return ShadowAdsLibrary.calls().stream()
                .filter(call -> call.startsWith("nativeUpdateBannerHeight")).collect(Collectors.toList());
    }

    /**
     * This is a prefix match, unlike a substring count, so setConsent entries are told apart by
     * what follows the name.
     */
    private static List<String> analytics(String prefix) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> item.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void a1_initPicksTheControllerAndNothingRunsBeforeStart() throws Exception {
        AppActivity activity = startWith(4 * GB).get();
        // At 4 GB init selects the AdMob controller, yet without AdsLibrary.start nothing starts
        // within 20 s: no SDK publisher id is set and no banner appears.
        assertSame(AdsAdmobController.class, controller().getClass());
        GameRun.advance(20000);
        assertNull(SmaatoSdk.sPublisherId);
        assertNull(banner(activity));

        startWith(2 * GB);
        // 2 GB selects the low-RAM controller instead.
        assertSame(AdsLowRamController.class, controller().getClass());

        // A model that AdsLibrary rejects gets no controller, and start() then makes no native
        // callback at all.
        ShadowBuild.setModel("Redmi Go");
        startWith(4 * GB);
        assertNull(controller());
        AdsLibrary.start();
        GameRun.advance(12000);
        assertNull(SmaatoSdk.sPublisherId);
        assertTrue(ShadowAdsLibrary.calls().isEmpty());
    }

    @Test
    public void a2_outsideTheEeaTheSdksStartWithDoNotSell() {
        startWith(4 * GB);
        AdsLibrary.start();
        // 7 s is past consent at about 5 s and the SDK start a second later.
        GameRun.advance(7000);

        assertEquals("1100042525", SmaatoSdk.sPublisherId);
        assertFalse(AdsLibrary.isPrivacyOptionsRequired());
        // When privacy options are not required, each mediation SDK gets a do-not-sell or
        // no-tracking setting, and no Firebase consent is set.
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.sDoNotSell);
        assertEquals("true", IronSource.sMetaData.get("do_not_sell"));
        assertEquals(false, MetaData.sCommitted.get("privacy.consent"));
        assertEquals(Integer.valueOf(1), PangleMediationAdapter.sPAConsent);
        assertEquals(Boolean.FALSE, VunglePrivacySettings.sCCPAStatus);
        assertEquals(Boolean.TRUE, MBridgeSDK.sDoNotTrackStatus);
        assertTrue(analytics("setConsent").isEmpty());
    }

    @Test
    public void a2_a6_testModeRunsTheConsentFormFirstAndPrivacyOptionsAgain() throws Exception {
        startWith(4 * GB);
        // Setting TEST_MODE before start makes the consent form run.
        AdsLibrary.TEST_MODE = true;
        AdsLibrary.start();
        // At 5.5 s consent is done but the SDK has not started, so the publisher id is still null.
        GameRun.advance(5500);

        assertNull(SmaatoSdk.sPublisherId);
        // The purpose string from the form is stored in default preferences under
        // IABTCF_PurposeConsents.
        assertEquals("11111111111", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("IABTCF_PurposeConsents", ""));
        // The granted consent reaches every mediation SDK and is logged once to Firebase, both as
        // setConsent and as GDPR_GRANTED.
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.sHasUserConsent);
        assertEquals(Boolean.TRUE, IronSource.sConsent);
        assertEquals(true, MetaData.sCommitted.get("gdpr.consent"));
        assertEquals(Integer.valueOf(1), PangleMediationAdapter.sGDPRConsent);
        assertEquals(Boolean.TRUE, VunglePrivacySettings.sGDPRStatus);
        assertEquals(Integer.valueOf(1), MBridgeSDK.sConsentStatus);
        assertEquals("1", InMobiConsent.sGDPRConsent.getString("gdpr"));
        assertEquals(1, analytics("setConsent {AD_STORAGE=GRANTED").size());
        assertEquals(1, analytics("logEvent GDPR_GRANTED").size());

        // One second later the SDK has started and privacy options are now required.
        GameRun.advance(1000);
        assertEquals("1100042525", SmaatoSdk.sPublisherId);
        assertTrue(AdsLibrary.isPrivacyOptionsRequired());

        // Showing the privacy options form applies consent again, so a second setConsent line
        // appears.
        AdsLibrary.showPrivacyOptionsForm();
        GameRun.settle();
        assertEquals(2, analytics("setConsent {AD_STORAGE=GRANTED").size());
    }

    @Test
    public void a2_aRefusalInTheFormReachesTheMediationSdksAndFirebase() throws Exception {
        startWith(4 * GB);
        AdsLibrary.TEST_MODE = true;
        // Replacing the form's purpose string turns the outcome into a refusal for every SDK and
        // for Firebase.
        ConsentInformation.sPurposeConsents = "00000000000";
        AdsLibrary.start();
        GameRun.advance(5500);

        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.sHasUserConsent);
        assertEquals(Boolean.FALSE, IronSource.sConsent);
        assertEquals(false, MetaData.sCommitted.get("gdpr.consent"));
        assertEquals(Integer.valueOf(0), PangleMediationAdapter.sGDPRConsent);
        assertEquals(Boolean.FALSE, VunglePrivacySettings.sGDPRStatus);
        assertEquals(Integer.valueOf(0), MBridgeSDK.sConsentStatus);
        // InMobiConsent reports consent as not available, rather than carrying a zero flag.
        assertFalse(InMobiConsent.sGDPRConsent.getBoolean("gdpr_consent_available"));
        assertEquals(1, analytics("setConsent {AD_STORAGE=DENIED").size());
        assertEquals(1, analytics("logEvent GDPR_DENIED").size());
    }

    @Test
    public void a3_bannerLoadsAtTheBottomAndTellsTheGameItsHeight() {
        AppActivity activity = startWith(4 * GB).get();
        AdsLibrary.start();
        // 12 s is past the first banner load at 11 s.
        GameRun.advance(12000);

        // The game hears the banner height exactly once, as 50.
        assertEquals(List.of("nativeUpdateBannerHeight:50"), heights());
        assertEquals(50, AdsLibrary.getBannerHeight());
        AdView banner = banner(activity);
        View container = (View) banner.getParent();
        // The banner sits in its own container, pinned to the bottom centre of the content view.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertTrue(banner.isShown());

        // Hiding the banner needs a settle before isShown turns false.
        AdsLibrary.setBannerVisible(false);
        GameRun.settle();
        assertFalse(banner.isShown());
    }

    @Test
    public void a3_failedBannerLoadsRetryLaterEachTime() {
        startWith(4 * GB);
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdsLibrary.start();

        // Loads at 11 s and 15 s fail offline; the next is 8 s later.
        GameRun.advance(16000);
        // The network returns at 16 s, but by 22 s no load has succeeded, since the next try is
        // set for 23 s.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        GameRun.advance(6000);
        assertTrue(heights().isEmpty());
        assertFalse(AdsLibrary.isOnBannerRefresh());
        // At 24 s the 23 s load has succeeded and the height is reported once.
        GameRun.advance(2000);
        assertEquals(List.of("nativeUpdateBannerHeight:50"), heights());
    }

    @Test
    public void a7_storedNoAdLoadsOnlyRewarded() {
        AppActivity activity = startWith(4 * GB).get();
        // Written before start, the stored noAd flag stops banner and interstitial loading.
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("noAd", true).commit();
        AdsLibrary.start();
        GameRun.advance(25000);

        // 25 s covers every load time, so the missing banner and interstitial are not a matter of
        // timing.
        assertTrue(heights().isEmpty());
        assertFalse(AdsLibrary.isInterstitialAdLoaded());
        assertTrue(ShadowAdsLibrary.calls().contains("nativeOnRewardedAdLoaded"));
    }

    @Test
    public void a7_removeAdsEndsBannerAndInterstitialButKeepsRewarded() {
        AppActivity activity = startWith(4 * GB).get();
        AdsLibrary.start();
        GameRun.advance(25000);
        assertTrue(AdsLibrary.isInterstitialAdLoaded() && AdsLibrary.getBannerHeight() == 50);

        // removeAds at runtime detaches the banner view, reports height 0 and drops the loaded
        // interstitial, while the rewarded ad stays ready.
        AdsLibrary.removeAds();
        GameRun.settle();
        assertNull(banner(activity));
        assertEquals(0, AdsLibrary.getBannerHeight());
        assertFalse(AdsLibrary.isInterstitialAdLoaded());
        assertTrue(AdsLibrary.isRewardedAdLoaded());
    }

    @Test
    public void a8_pauseResumeAndRestartAfterDestroyTellTheGameTheBannerIsGone() {
        ActivityController<AppActivity> run = startWith(4 * GB);
        AdsLibrary.start();
        GameRun.advance(12000);
        // Pause and resume reach IronSource's paused flag as well as AdsLibrary's own state.
        run.pause();
        assertTrue(AdsLibrary.isOnPause());
        assertEquals(Boolean.TRUE, IronSource.sPaused);
        run.resume();
        assertFalse(AdsLibrary.isOnPause());
        assertEquals(Boolean.FALSE, IronSource.sPaused);

        // Destroying the activity destroys SMAAdMobAdapter. The new activity's setup then tells
        // the game the height is 0 before any new banner loads.
        run.pause().stop().destroy();
        assertTrue(SMAAdMobAdapter.sDestroyed);
        Robolectric.buildActivity(AppActivity.class).setup();
        GameRun.settle();
        assertEquals(List.of("nativeUpdateBannerHeight:50", "nativeUpdateBannerHeight:0"), heights());

        // 12 s after the restart the new banner is loaded and its height is 50 again.
        GameRun.advance(12000);
        assertEquals(50, AdsLibrary.getBannerHeight());
    }
}
