/*
 * Static front for ads: init picks one controller, the game's calls are forwarded to it, and
 * shared atomics track pause, banner-refresh and pending-reset state. init returns early for
 * listed device models, or for a second list while memory is low; otherwise it measures RAM and
 * chooses a controller by locale first, then by RAM level. While no controller exists, each
 * forwarder does nothing or returns 0/false. start starts the controller only once, and restart
 * works only after that, replaying pending reset callbacks to native code on the GL thread before
 * starting the controller again.
 */
package com.belvirex.toolkit;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

public class AdsLibrary {
    /**
     * Becomes true on the first start() that finds a controller; restart() requires it, and
     * nothing in this class sets it back to false.
     */
    private static final AtomicBoolean CALL_FROM_GL = new AtomicBoolean(false);
    /**
     * Public pending-reset markers; restart() clears each with compareAndSet(true, false), so each
     * raise produces its native callback at most once.
     */
    public static final AtomicBoolean RESET_BANNER = new AtomicBoolean(false);
    public static final AtomicBoolean RESET_INTERSTITIAL = new AtomicBoolean(false);
    public static final AtomicBoolean RESET_REWARDED = new AtomicBoolean(false);
    /**
     * Set by pause(), cleared by resume() and by init(); read through isOnPause().
     */
    public static final AtomicBoolean ON_PAUSE = new AtomicBoolean(false);
    public static final AtomicBoolean ON_BANNER_REFRESH = new AtomicBoolean(false);
    /**
     * Stays 4 until init() measures the device; volatile so readers on other threads see the
     * measured value.
     */
    public static volatile int RAM_LEVEL = 4;

    /**
     * Null before init(), when init() returns early, and after destroy(); every forwarder checks
     * it before use.
     */
    private volatile static AdsController mAdsController = null;

    public static boolean TEST_MODE = false;

    /**
     * Callbacks into native game code; restart() posts them through CurrentActivity.runOnGLThread
     * rather than calling them directly.
     */
    public static native void nativeUpdateBannerHeight(int heightDP);
    public static native void nativeOnRewardedAdLoaded();
    public static native void nativeOnEarnedRewarded();
    public static native void nativeOnInterstitialAdClosed();
    public static native void nativeOnGiveUpRewarded();

    @MainThread
    public static void destroy() {
        // Shuts down the executor, then destroys and drops the controller so later forwarders see
        // null.
        AdsExecutor.destroy();
        if (mAdsController != null) {
            mAdsController.destroy();
            mAdsController = null;
        }
    }

    public static int getBannerHeight() {
        if (mAdsController != null) {
            return mAdsController.getBannerHeight();
        }

        return 0;
    }

    public static int getRamLevel() {
        return RAM_LEVEL;
    }

    @MainThread
    public static void init(@NonNull final AppActivity activity) {
        // Excluded models leave the controller null and every flag unchanged, so all ad calls
        // become no-ops.
        if (limitAds()) {
            return;
        }

        // liteAds() is consulted only under low memory: a "Nokia 2.4" is not in limitAds(), so it
        // gets a controller unless MemoryMonitor reports low memory at init time.
        if (MemoryMonitor.isOnLowMemory()) {
            if (liteAds()) {
                return;
            }
        }

        // Clears state left from an earlier session so the new controller starts unpaused and not
        // refreshing.
        ON_PAUSE.set(false);
        ON_BANNER_REFRESH.set(false);
        RAM_LEVEL = getRamLevel(activity);

        // Pick the ad controller by locale first, then by available memory
        if (isRussian(activity)) {
            mAdsController = new AdsRussianController(activity);
        } else {
            // Locale wins over memory: a RU device always gets the Russian controller; otherwise a
            // 3 GB device (level 3) gets the low-RAM controller and a 4 GB one (level 4) gets the
            // AdMob controller.
            if (RAM_LEVEL <= 3) {
                mAdsController = new AdsLowRamController(activity);
            } else {
                mAdsController = new AdsAdmobController(activity);
            }
        }
    }

    /**
     * Exact, case-sensitive match of Build.MODEL against the list; a null model gives false.
     */
    public static boolean isBadDevice() {
        if (Build.MODEL != null) {
            return Arrays.asList(
                    "Nokia C1 2nd Edition",
                    "T431Q",
                    "Nokia C10",
                    "vivo 1904",
                    "moto e13"
            ).contains(Build.MODEL);
        }

        return false;
    }

    public static boolean isInterstitialAdLoaded() {
        if (mAdsController != null) {
            return mAdsController.isInterstitialAdLoaded();
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkAvailable() {
        // Uses the application context; any exception, a missing context or a missing
        // ConnectivityManager yields false.
        try {
            Context context = CurrentActivity.getApplication();
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return false;
                }

                // On Android 10+ only Wi-Fi or cellular transport counts as available; other
                // transports, or no capabilities object for the active network, fall through to
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities == null) {
                        return false;
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                } else {
                    // Older releases use the deprecated NetworkInfo and need both isConnected()
                    // and the CONNECTED state.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static boolean isOnBannerRefresh() {
        return ON_BANNER_REFRESH.get();
    }

    public static boolean isOnPause() {
        return ON_PAUSE.get();
    }

    public static boolean isPrivacyOptionsRequired() {
        if (mAdsController != null) {
            return mAdsController.isPrivacyOptionsRequired();
        }

        return false;
    }

    public static boolean isRewardedAdLoaded() {
        if (mAdsController != null) {
            return mAdsController.isRewardedAdLoaded();
        }

        return false;
    }

    private static boolean isRussian(@NonNull final AppActivity activity) {
        try {
            // Country starts empty, so an empty locale list compares "" with "RU" and returns
            // false.
            String country = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = activity.getResources().getConfiguration().getLocales();
                if (!locales.isEmpty()) {
                    country = locales.get(0).getCountry();
                }
            } else {
                country = activity.getResources().getConfiguration().locale.getCountry();
            }

            // Compares the region code, not the language, ignoring case and surrounding spaces;
            // "ru" counts, a Russian-language locale with another country does not.
            return country.trim().equalsIgnoreCase("RU");
        } catch (Exception ignored) {
        }

        return false;
    }

    // Devices on which ads are never initialized
    private static boolean limitAds() {
        if (Build.MODEL != null) {
            // Exact model match; a listed model never gets a controller, whatever its memory.
            return Arrays.asList(
                    "Lenovo TB-X306F",
                    "LM-X120",
                    "moto e5 play",
                    "RMX2185",
                    "Lenovo TB-8505F",
                    "Redmi Go",
                    "Nokia 2.3",
                    "SH-01L",
                    "moto e(7)",
                    "Lenovo K12",
                    "moto e(7) power",
                    "Lenovo TB-X306X",
                    "vivo 1929",
                    "moto g pure",
                    "F-02L"
            ).contains(Build.MODEL);
        }

        return false;
    }

    // Devices on which ads are skipped while memory is low
    private static boolean liteAds() {
        if (Build.MODEL != null) {
            return Arrays.asList(
                    "Lenovo TB-8505F",
                    "5033EP",
                    "5033MP",
                    "Nokia 2.3",
                    "Lenovo TB-X306F",
                    "Nokia 2.4",
                    "LM-X120",
                    "RMX2185",
                    "moto e5 play",
                    "Redmi Go",
                    "Lenovo TB-X306X",
                    "moto e(7)",
                    "Lenovo K12",
                    "moto e(7) power",
                    "SH-01L",
                    "vivo 2015",
                    "vivo 1929",
                    "vivo 2015_21",
                    "SH-01K",
                    "moto g pure",
                    "Moto G (5S)",
                    "F-02L",
                    "vivo 1724",
                    "vivo 1904",
                    "RMX3063",
                    "TECNO KC8",
                    "LM-K410",
                    "SHV43",
                    "RMX1911",
                    "SHV48",
                    "Moto G (5)",
                    "Moto G (5S) Plus",
                    "moto g play (2021)",
                    "moto g play (XT2093DL)",
                    "RMX1811",
                    "Nokia G10",
                    "moto e6 play",
                    "Mi A2",
                    "LM-X520",
                    "Lenovo TB-X505F",
                    "moto g(6) play",
                    "KYV48",
                    "S5-SH",
                    "moto e5",
                    "moto g(8) play",
                    "motorola one macro",
                    "RMX3201",
                    "V2026",
                    "V2026_21",
                    "V2042",
                    "vivo 1727",
                    "Redmi 7",
                    "Redmi Y3",
                    "ZTE Blade L210",
                    "ZTE Blade L210RU"
            ).contains(Build.MODEL);
        }

        return false;
    }

    /**
     * Exceptions thrown by the controller are swallowed so they never reach the caller.
     */
    public static void loadInterstitialAdFromGL() {
        try {
            if (mAdsController != null) {
                mAdsController.loadInterstitialAdFromGL();
            }
        } catch (final Exception ignored) {
        }
    }

    public static void onNetworkAvailable() {
        if (mAdsController != null) {
            mAdsController.onNetworkAvailable();
        }
    }

    @MainThread
    public static void pause() {
        if (mAdsController != null) {
            mAdsController.pause();
        }
        // Flag is raised after the controller has been paused; resume() clears it after the
        // controller resumes.
        ON_PAUSE.set(true);
    }

    public static void removeAds() {
        if (mAdsController != null) {
            mAdsController.removeAds();
        }
    }

    public static void restart() {
        // Does nothing until start() has run once with a controller, so a restart cannot be the
        // first start.
        if (mAdsController != null && CALL_FROM_GL.get()) {
            if (RESET_BANNER.compareAndSet(true, false)) {
                // With RESET_BANNER true, this posts banner height 0 to native code and clears the
                // flag; a second restart without a new raise posts nothing.
                CurrentActivity.runOnGLThread(() -> nativeUpdateBannerHeight(0));
            }

            if (RESET_INTERSTITIAL.compareAndSet(true, false)) {
                CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
            }

            if (RESET_REWARDED.compareAndSet(true, false)) {
                // A pending rewarded reset is reported to native code as an earned reward.
                CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
            }

            // The callbacks above are only queued for the GL thread, so they may run after the
            // controller has started.
            mAdsController.start();
        }
    }

    @MainThread
    public static void resume() {
        if (mAdsController != null) {
            mAdsController.resume();
        }
        ON_PAUSE.set(false);
    }

    public static void setBannerVisible(final boolean visible) {
        if (mAdsController != null) {
            mAdsController.setBannerVisible(visible);
        }
    }

    public static void setOnBannerRefresh(final boolean refresh) {
        ON_BANNER_REFRESH.set(refresh);
    }

    public static void showInterstitialAd() {
        if (mAdsController != null) {
            mAdsController.showInterstitialAd();
        }
    }

    public static void showInterstitialAdFail() {
        // Logging runs on AdsExecutor. A failure is recorded only after the controller's first
        // interstitial load has completed, and connectivity at logging time decides between
        // "fail_nofill" and "fail_network".
        AdsExecutor.execute(() -> {
            if (mAdsController != null && mAdsController.isFirstInterstitialLoadCompleted()) {
                if (isNetworkAvailable()) {
                    FirebaseAnalyticsManager.getInstance().logEventSS("f_show_INT", "event_1", "fail_nofill");
                } else {
                    FirebaseAnalyticsManager.getInstance().logEventSS("f_show_INT", "event_1", "fail_network");
                }
            }
        });
    }

    public static void showInterstitialAdSuc() {
        // Success is logged even when no controller exists.
        AdsExecutor.execute(() -> FirebaseAnalyticsManager.getInstance().logEventSS("f_show_INT", "event_1", "suc"));
    }

    public static void showPrivacyOptionsForm() {
        if (mAdsController != null) {
            mAdsController.showPrivacyOptionsForm();
        }
    }

    public static void showRewardedAd() {
        if (mAdsController != null) {
            mAdsController.showRewardedAd();
        }
    }

    public static void start() {
        if (mAdsController != null) {
            // compareAndSet lets only the first call start the controller; later calls do nothing,
            // and restart() handles later starts.
            if (CALL_FROM_GL.compareAndSet(false, true)) {
                mAdsController.start();
            }
        }
    }

    // 1, 2 or 3 for devices with at most 1, 2 or 3 GB of total RAM, otherwise 4
    public static int getRamLevel(@NonNull final AppActivity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);

                // The long literal keeps the products in long arithmetic, since 2048*1024*1024
                // would overflow int. Example: totalMem of 2.5 GiB (2684354560 bytes) exceeds
                // 2147483648 but not 3221225472, so the level is 3.
                if (memoryInfo.totalMem <= 1024 * 1024 * 1024L) {
                    return 1;
                } else if (memoryInfo.totalMem <= 2048 * 1024 * 1024L) {
                    return 2;
                } else if (memoryInfo.totalMem <= 3072 * 1024 * 1024L) {
                    return 3;
                }
            }
        } catch (Exception ignored) {
        }

        // Reached above 3 GiB, with no ActivityManager, or on any exception, so a failed lookup
        // makes the device look high-memory.
        return 4;
    }
}
