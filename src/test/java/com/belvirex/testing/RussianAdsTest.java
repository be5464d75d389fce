/*
 * Robolectric tests that run the ads waterfall with the device locale set to ru-RU. The ad SDK
 * classes log their initialisation and each load result to ShadowLog under fixed tags. The tests
 * read those lines through sdkLog, read native callbacks through ShadowAdsLibrary.calls, and move
 * simulated time forward with GameRun.advance. Together these check the order of SDK
 * initialisation and fills, retry backoff while offline, removeAds, a stored noAd preference, and
 * an activity that is recreated.
 */
package com.belvirex.testing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.belvirex.toolkit.AdsLibrary;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The Russian waterfall (AdsRussianController and its four network adapters), run as the game runs it. */
@RunWith(RobolectricTestRunner.class)
public class RussianAdsTest {
    /**
     * Only log lines under these tags are counted, so other logging in the app cannot change the
     * lists.
     */
    private static final List<String> SDK_TAGS = asList("UnityAds", "YandexMobileAds", "MyTarget", "BigoAds");

    /** Starts the app on a device set to Russia, then makes the game's AdsLibrary.start(). */
    private static ActivityController<AppActivity> startInRussia() {
        // Set before the activity starts, so the app reads the Russian locale when it chooses the
        // waterfall.
        RuntimeEnvironment.setQualifiers("ru-rRU");
        ActivityController<AppActivity> controller = GameRun.start();
        AdsLibrary.start();
        return controller;
    }

    /** What the stand-in SDKs logged, in order, holding the word: "YandexMobileAds banner R-M-... filled". */
    private static List<String> sdkLog(String word) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Joining the tag and message lets a search word span both. For example, "MyTarget
            // initSdk" matches, and "" matches every line under the four tags.
            String line = item.tag + " " + item.msg;
            if (SDK_TAGS.contains(item.tag) && line.contains(word)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static List<String> heights() {
        List<String> heights = new ArrayList<>(ShadowAdsLibrary.calls());
        // Keeps only the banner height calls, such as "nativeUpdateBannerHeight:50".
        heights.removeIf(call -> !call.startsWith("nativeUpdateBannerHeight"));
        return heights;
    }

    private static void advanceUntil(BooleanSupplier condition) {
        // Runs at most 1200 steps of 100 ms, so about 120 s of simulated time, then asserts so
        // that a condition never met fails the test.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            GameRun.advance(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The banner container the controller added on top of the activity's content. */
    private static ViewGroup bannerContainer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the controller's container is the last child added to the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void russianLocaleRunsBannerInterstitialAndRewardedThroughTheWaterfall() {
        AppActivity activity = startInRussia().get();
        // Waiting for the interstitial also covers the rewarded and banner loads, which the log
        // below shows finishing before it.
        advanceUntil(AdsLibrary::isInterstitialAdLoaded);

        assertEquals(asList(
                "UnityAds initialize", "YandexMobileAds initialize", "MyTarget initSdk", "BigoAds initialize",
                "YandexMobileAds rewarded R-M-2301143-92 filled",
                "YandexMobileAds banner R-M-2301143-74 filled",
                "YandexMobileAds interstitial R-M-2301143-82 filled"), sdkLog(""));
        assertTrue(bannerContainer(activity).getChildAt(0) instanceof BannerAdView);
        // The height is in dp, matching the value passed to nativeUpdateBannerHeight.
        assertEquals(50, AdsLibrary.getBannerHeight());

        AdsLibrary.showInterstitialAd();
        GameRun.settle();
        AdsLibrary.showRewardedAd();
        GameRun.settle();
        assertEquals(asList("nativeOnRewardedAdLoaded", "nativeUpdateBannerHeight:50",
                "nativeOnInterstitialAdClosed", "nativeOnEarnedRewarded"), ShadowAdsLibrary.calls());
    }

    @Test
    public void offlineLoadsMoveOnThroughTheListsWithBackoffUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting null makes the device
        // look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startInRussia();

        advanceUntil(() -> sdkLog(" banner ").size() == 1);
        // The controller's backoff: the next slot 4 s after the first failure, 8 s after the second.
        GameRun.advance(3900);
        assertEquals(1, sdkLog(" banner ").size());
        GameRun.advance(200 + 8000);
        assertEquals(asList("YandexMobileAds banner R-M-2301143-74 failed", "MyTarget banner 1121181 failed",
                "YandexMobileAds banner R-M-2301143-75 failed"), sdkLog(" banner "));
        advanceUntil(() -> sdkLog(" interstitial ").size() == 2);
        assertEquals(asList("YandexMobileAds interstitial R-M-2301143-82 failed",
                "BigoAds interstitial 10817747-10522918 failed"), sdkLog(" interstitial "));
        assertEquals(asList("YandexMobileAds rewarded R-M-2301143-92 failed",
                "BigoAds rewarded 10817747-10495631 failed",
                "YandexMobileAds rewarded R-M-2301143-94 failed"), sdkLog(" rewarded ").subList(0, 3));
        // While offline, no load succeeds, so not even a banner height reaches the game.
        assertEquals(asList(), ShadowAdsLibrary.calls());

        // The banner's next slot fills once the network is back.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        advanceUntil(() -> AdsLibrary.getBannerHeight() == 50);
        assertEquals(asList("nativeUpdateBannerHeight:50"), heights());
        // The fourth banner line is the fill of the next slot after the three failures.
        assertEquals("YandexMobileAds banner R-M-2301143-76 filled", sdkLog(" banner ").get(3));
    }

    @Test
    public void removeAdsEndsBannerAndInterstitialAndKeepsRewarded() {
        AppActivity activity = startInRussia().get();
        advanceUntil(AdsLibrary::isInterstitialAdLoaded);

        AdsLibrary.removeAds();
        GameRun.advance(60_000); // past the banner's refresh
        AdsLibrary.showInterstitialAd();
        AdsLibrary.showRewardedAd();
        // Leaves time for the rewarded ad to load again after it is shown, which adds the last
        // nativeOnRewardedAdLoaded below.
        GameRun.advance(6_000);

        assertEquals(0, bannerContainer(activity).getChildCount());
        assertEquals(0, AdsLibrary.getBannerHeight());
        assertFalse(AdsLibrary.isInterstitialAdLoaded());
        // One banner line and one interstitial line after a minute mean that no load started after
        // removeAds.
        assertEquals(1, sdkLog(" banner ").size());
        assertEquals(1, sdkLog(" interstitial ").size());
        // removeAds sends height 0. The interstitial shown afterwards gives no closed callback,
        // while the rewarded ad still pays out.
        assertEquals(asList("nativeOnRewardedAdLoaded", "nativeUpdateBannerHeight:50", "nativeUpdateBannerHeight:0",
                "nativeOnEarnedRewarded", "nativeOnRewardedAdLoaded"), ShadowAdsLibrary.calls());
    }

    @Test
    public void storedNoAdStartsRewardedOnly() {
        // commit() writes the preference synchronously, so the flag is stored before the app reads
        // it at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("noAd", true).commit();
        startInRussia();
        GameRun.advance(30_000);

        // After 30 s, only the rewarded ad has filled, and no banner or interstitial line reports
        // a fill.
        assertEquals(asList("YandexMobileAds rewarded R-M-2301143-92 filled"), sdkLog(" filled"));
        assertEquals(asList("nativeOnRewardedAdLoaded"), ShadowAdsLibrary.calls());
    }

    @Test
    public void recreatedActivityResendsTheBannerHeightAndRunsTheWaterfallAgain() {
        ActivityController<AppActivity> first = startInRussia();
        advanceUntil(() -> AdsLibrary.getBannerHeight() == 50);

        // Destroying the first activity sends height 0; the new activity then starts the SDKs
        // again, as the second "MyTarget initSdk" line shows.
        first.pause().stop().destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        advanceUntil(() -> AdsLibrary.getBannerHeight() == 50);

        assertEquals(asList("nativeUpdateBannerHeight:50", "nativeUpdateBannerHeight:0", "nativeUpdateBannerHeight:50"),
                heights());
        assertEquals(2, sdkLog("MyTarget initSdk").size());
    }
}
