/*
 * Drives AdsLibrary's ad flow under Robolectric, mostly on a 4 GB device. Each test starts the
 * game through GameRun, moves time on in milliseconds and calls AdsLibrary as the game does. It
 * then checks the dialogs shown, the native callbacks recorded by ShadowAdsLibrary and the
 * FirebaseAnalytics log lines. Loads, retries and countdowns are judged by where they fall on that
 * timeline, so ALL_LOADED_MS and the advance amounts depend on one another.
 */
package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.AdsLibrary;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** AdMob's interstitial and rewarded ads, the network coming back, RAM level and bad devices. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {
    /**
     * Long arithmetic matters here: 4 * GB is 4,294,967,296, which would overflow an int.
     */
    private static final long GB = 1024L * 1024 * 1024;
    /** After start(): 5 s to consent, 1 s more to the SDK; then rewarded loads at about 7 s, the interstitials at 18 s and 22 s. */
    private static final long ALL_LOADED_MS = 23_000;

    /**
     * Memory has to be set before GameRun.start, since the ram level is read then. The ram-level
     * test therefore restarts after each call.
     */
    private static void setTotalMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = bytes;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowConnectivityManager network() {
        return shadowOf(app().getSystemService(ConnectivityManager.class));
    }

    /**
     * 4 GB selects the AdMob controller, and start() begins the consent, SDK and load sequence
     * that ALL_LOADED_MS is timed against.
     */
    private static void startOn4GB() {
        setTotalMemory(4 * GB);
        GameRun.start();
        AdsLibrary.start();
    }

    /**
     * Matches whole call names only, so a call recorded with an argument, such as a banner height,
     * is not counted.
     */
    private static int called(String name) {
        return Collections.frequency(ShadowAdsLibrary.calls(), name);
    }

    /**
     * Matches substrings, so a bare prefix such as f_show_INT counts every result of that event.
     */
    private static int logged(String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            count += item.msg.contains(part) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void interstitialShowsNativeThenNormalAndReloads() {
        startOn4GB();
        GameRun.advance(ALL_LOADED_MS);
        assertTrue(AdsLibrary.isInterstitialAdLoaded());

        AdsLibrary.showInterstitialAd();
        GameRun.settle();
        // The native interstitial is shown as a dialog, and its paid event is already logged
        // before it is closed.
        Dialog nativeAd = ShadowDialog.getLatestDialog();
        assertEquals("Test Ad", ((TextView) nativeAd.findViewById(R.id.native_ad_headline)).getText().toString());
        assertEquals(1, logged("logEvent onPaidEvent {ad_format=native interstitial"));
        nativeAd.findViewById(R.id.native_ad_close).performClick();
        GameRun.settle();
        assertFalse(nativeAd.isShowing());
        assertEquals(1, called("nativeOnInterstitialAdClosed"));
        // The game reports the show and asks for a reload; the 2 s advance gives the reload time
        // to finish.
        AdsLibrary.showInterstitialAdSuc();
        AdsLibrary.loadInterstitialAdFromGL();
        GameRun.advance(2000);

        // The native one has a price now, the normal one none yet: the normal one goes first.
        AdsLibrary.showInterstitialAd();
        GameRun.settle();
        // No new dialog appears, because the normal interstitial is not shown through a dialog.
        // The game still gets its closed callback.
        assertSame(nativeAd, ShadowDialog.getLatestDialog());
        assertEquals(2, called("nativeOnInterstitialAdClosed"));
        assertEquals(1, logged("logEvent onPaidEvent {ad_format=interstitial"));
        assertEquals(1, logged("logEvent f_show_INT {event_1=suc}"));
        assertTrue(AdsLibrary.isInterstitialAdLoaded());
    }

    @Test
    public void rewardedNativeCountsDownThenEarnsTheReward() {
        startOn4GB();
        GameRun.advance(8000);
        assertTrue(AdsLibrary.isRewardedAdLoaded());
        assertEquals(1, called("nativeOnRewardedAdLoaded"));

        AdsLibrary.showRewardedAd();
        GameRun.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.native_ad_close);
        // The close button stays hidden while the countdown runs, so the reward cannot be claimed
        // early.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("Reward in 5 s", ((TextView) dialog.findViewById(R.id.native_ad_countdown)).getText().toString());
        // After the full 5 s the close button appears, and closing pays the reward once and logs a
        // native rewarded paid event.
        GameRun.advance(5000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        GameRun.settle();
        assertEquals(1, called("nativeOnEarnedRewarded"));
        assertEquals(1, logged("logEvent onPaidEvent {ad_format=native rewarded"));
        GameRun.advance(2000);
        // A second loaded callback within 2 s shows that the rewarded slot reloads after a show
        // without a call from the game.
        assertEquals(2, called("nativeOnRewardedAdLoaded"));
    }

    @Test
    public void rewardedBiddingLoadsThePricedSourceFirst() {
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        startOn4GB();
        GameRun.advance(8000);
        // The native source failed offline, so the next round (4 s later) tries the normal one.
        network().setActiveNetworkInfo(online);
        GameRun.advance(4000);
        assertEquals(1, called("nativeOnRewardedAdLoaded"));

        AdsLibrary.showRewardedAd();
        GameRun.settle();
        assertEquals(1, called("nativeOnEarnedRewarded"));
        // Now the normal source has a price and the native one none: the normal one is loaded again.
        GameRun.advance(2000);
        assertEquals(2, called("nativeOnRewardedAdLoaded"));
        AdsLibrary.showRewardedAd();
        GameRun.settle();
        assertEquals(2, called("nativeOnEarnedRewarded"));
        // The text ad_format=rewarded does not occur in native rewarded events, so both paid
        // events came from the normal source.
        assertEquals(2, logged("logEvent onPaidEvent {ad_format=rewarded"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineInterstitialWaitsForTheNetworkAndAShowStillAnswers() {
        NetworkInfo online = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        startOn4GB();
        AdsLibrary.showInterstitialAdFail();
        GameRun.advance(ALL_LOADED_MS);
        assertEquals(0, logged("f_show_INT"));
        assertFalse(AdsLibrary.isInterstitialAdLoaded());
        assertEquals(1, network().getNetworkCallbacks().size());

        // With no ad loaded, each show still answers the game: a closed callback for the
        // interstitial and a reward callback for the rewarded ad.
        AdsLibrary.showInterstitialAd();
        AdsLibrary.showRewardedAd();
        AdsLibrary.showInterstitialAdFail();
        GameRun.settle();
        assertEquals(1, called("nativeOnInterstitialAdClosed"));
        assertEquals(1, called("nativeOnEarnedRewarded"));
        // Only the second fail is logged, with reason fail_network; the one sent right after
        // start() logged nothing.
        assertEquals(1, logged("logEvent f_show_INT {event_1=fail_network}"));

        network().setActiveNetworkInfo(online);
        // The callbacks are called by hand so the library learns the network is back; once the
        // load succeeds, none stay registered.
        for (ConnectivityManager.NetworkCallback callback : network().getNetworkCallbacks()) {
            callback.onAvailable(app().getSystemService(ConnectivityManager.class).getActiveNetwork());
        }
        GameRun.advance(3000);
        assertTrue(AdsLibrary.isInterstitialAdLoaded());
        assertTrue(network().getNetworkCallbacks().isEmpty());
        AdsLibrary.showInterstitialAdFail();
        GameRun.settle();
        // When online with an ad loaded, a reported fail is logged as fail_nofill instead.
        assertEquals(1, logged("logEvent f_show_INT {event_1=fail_nofill}"));
    }

    @Test
    public void ramLevelFollowsTotalMemoryAndABadDeviceGetsOnlyRewarded() {
        // The boundaries are inclusive: exactly 3 GB is still level 3, and one byte more is level
        // 4.
        long[] totals = {GB, 2 * GB, 3 * GB, 3 * GB + 1};
        for (int i = 0; i < totals.length; i++) {
            setTotalMemory(totals[i]);
            GameRun.start();
            assertEquals(i + 1, AdsLibrary.getRamLevel());
        }

        ShadowBuild.setModel("moto e13");
        startOn4GB();
        // Setting the model before start marks the device as bad, and on it only the rewarded ad
        // loads.
        assertTrue(AdsLibrary.isBadDevice());
        GameRun.advance(ALL_LOADED_MS);
        assertTrue(AdsLibrary.isRewardedAdLoaded());
        assertFalse(AdsLibrary.isInterstitialAdLoaded());
        // isBadDevice checks the model on each call, so no restart is needed to see the change.
        ShadowBuild.setModel("Pixel 8");
        assertFalse(AdsLibrary.isBadDevice());
    }
}
