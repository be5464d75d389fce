/*
 * Checks FunctionLibrary's one-call helpers in a running AppActivity: the intents behind the
 * share, mail, policy, terms and rate links; the clipboard copy; and the events passed to
 * FirebaseAnalytics and AppsFlyer, read back from ShadowLog by tag. It also checks that
 * deleteLocalData empties the prefs file. It checks how RecordRevenueTask builds up ad revenue in
 * the default prefs and logs it once the total reaches one cent. The total is read back from the
 * raw bits stored under TaichiTroasCache.
 */
package com.belvirex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.RecordRevenueTask;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class FunctionLibraryTest {

    /**
     * Analytics output is checked through log lines of the form "logEvent name {params}" under the
     * given tag.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String started(ShadowActivity activity) {
        Intent intent = activity.getNextStartedActivity();
        // Sharing may be wrapped in a chooser; the inner intent is unwrapped so its own action and
        // data are compared.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void eachLinkStartsItsIntent() {
        ShadowActivity activity = shadowOf(GameRun.start().get());
        FunctionLibrary.share();
        GameRun.settle();
        // A SEND intent has no data URI, so getDataString gives null.
        assertEquals("android.intent.action.SEND null", started(activity));
        FunctionLibrary.sendEmail();
        GameRun.settle();
        assertEquals("android.intent.action.SENDTO mailto:support@studio.example", started(activity));
        FunctionLibrary.showPrivacyPolicy();
        GameRun.settle();
        assertEquals("android.intent.action.VIEW https://www.studio.example/PrivacyPolicy.html", started(activity));
        FunctionLibrary.showTermsOfService();
        GameRun.settle();
        assertEquals("android.intent.action.VIEW https://www.studio.example/TermsOfUse.html", started(activity));
        FunctionLibrary.rate();
        GameRun.settle();
        assertEquals("android.intent.action.VIEW market://details?id=blockpuzzle.new1010.jewelgames.puzzlegames", started(activity));

        // With the Play services package installed and the game started again, rate opens the
        // https store page instead of the market URI.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        activity = shadowOf(GameRun.start().get());
        FunctionLibrary.rate();
        GameRun.settle();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=blockpuzzle.new1010.jewelgames.puzzlegames", started(activity));
    }

    @Test
    public void copyIdPutsTheTextOnTheClipboard() {
        AppActivity activity = GameRun.start().get();
        FunctionLibrary.copyID("player-42");
        GameRun.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A successful copy sends nativeOnCopySuc and no other callback.
        assertEquals(List.of("nativeOnCopySuc"), ShadowFunctionLibrary.names());
    }

    @Test
    public void eventsReachAnalyticsAndAppsFlyer() {
        GameRun.start();
        FunctionLibrary.logEvent("level_start");
        // Four logEventSS and logEvent calls give only two lines: a null name or a null value logs
        // nothing.
        FunctionLibrary.logEvent(null);
        FunctionLibrary.logEventSS("f_show_INT", "event_1", "suc");
        FunctionLibrary.logEventSS("f_show_INT", "event_1", null);
        FunctionLibrary.trackAFEvent("af_level_achieved");
        // The revenue becomes an af_purchase event carrying content id, type, currency and revenue
        // as parameters.
        FunctionLibrary.trackAFRevenue(1.99, "iap", "noads", "USD");
        assertEquals(List.of("logEvent level_start {}", "logEvent f_show_INT {event_1=suc}"), log("FirebaseAnalytics"));
        assertEquals(List.of("logEvent af_level_achieved {}",
                "logEvent af_purchase {af_content_id=noads, af_content_type=iap, af_currency=USD, af_revenue=1.99}"),
                log("AppsFlyer"));
    }

    @Test
    public void deleteLocalDataEmptiesThePrefsFile() {
        AppActivity activity = GameRun.start().get();
        SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // apply updates the in-memory map at once, so both values are there when deleteLocalData
        // runs.
        prefs.edit().putInt("userGold", 250).putString("name", "ann").apply();
        FunctionLibrary.deleteLocalData();
        assertTrue(prefs.getAll().isEmpty());
    }

    private static List<String> revenueEvents() {
        List<String> events = new ArrayList<>();
        for (String message : log("FirebaseAnalytics")) {
            if (message.startsWith("logEvent Total_Ads_Revenue_001")) {
                events.add(message);
            }
        }
        return events;
    }

    private static double total(SharedPreferences prefs) {
        // The total is stored as a double's raw long bits; a missing key gives 0 bits, which reads
        // as 0.0.
        return Double.longBitsToDouble(prefs.getLong("TaichiTroasCache", 0));
    }

    @Test
    public void paidRevenueIsLoggedOnceItReachesOneCent() {
        GameRun.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each task adds 0.004: the total is 0.004, then 0.008, and the third reaches 0.012, which
        // is at least one cent, so one event logs 0.012 and the total goes back to 0.
        for (int i = 0; i < 3; i++) {
            new RecordRevenueTask().execute(0.004);
        }
        GameRun.await(() -> !revenueEvents().isEmpty());
        assertEquals(1, revenueEvents().size());
        assertEquals("logEvent Total_Ads_Revenue_001 {currency=USD, value=0.012}", revenueEvents().get(0));
        assertEquals(0.0, total(prefs), 0);
    }

    @Test
    public void theTotalStartsAgainOnANewDayOnly() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A total of 0.008 saved under a day other than today.
        prefs.edit().putLong("TaichiTroasCache", Double.doubleToRawLongBits(0.008)).putString("TaichiTroasDay", "20000101").commit();
        GameRun.start();
        // Starting the game clears a total saved on another day, so the 0.008 is dropped.
        GameRun.await(() -> total(prefs) == 0);
        new RecordRevenueTask().execute(0.004);
        GameRun.await(() -> total(prefs) > 0);
        // The total is 0.004, not 0.012, so no event was logged.
        assertEquals(0.004, total(prefs), 1e-9);

        // The stored day is left as the earlier run set it, so this start keeps the 0.008 and one
        // more 0.004 brings it to 0.012, which is logged.
        prefs.edit().putLong("TaichiTroasCache", Double.doubleToRawLongBits(0.008)).commit();
        GameRun.start();
        new RecordRevenueTask().execute(0.004);
        GameRun.await(() -> !revenueEvents().isEmpty());
    }
}
