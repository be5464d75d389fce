/*
 * Manages one interstitial slot with two sources: a native ad shown full screen through
 * NativeAdWrapper, and a standard Google Mobile Ads interstitial. When the game asks, it shows
 * whichever source is ready. Loads are requested through delayLoadNativeAd and delayLoadNormalAd,
 * which schedule work on AdsExecutor; the load callbacks set the loaded flags, retry failures with
 * growing delays, or park both sources until onNetworkAvailable. showAd consumes one loaded ad and
 * marks it showing; the close callback clears that mark, drops the used ad and schedules the next
 * load. Every callback first checks isDestroyed and isAdRemoved through a weak reference to the
 * controller, so after destroy they do nothing.
 */
package com.belvirex.toolkit;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.belvirex.toolkit.AdNative.NativeAdListener;
import com.belvirex.toolkit.AdNative.NativeAdWrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

public class AdsInterstitial
{
    /**
     * True while both sources wait for connectivity after a load failed with code 0; every
     * delayLoad call returns early until onNetworkAvailable clears it.
     */
    private final AtomicBoolean mOnListenNetwork = new AtomicBoolean(false);
    /**
     * Retries per failure streak; with getNextDelay the three retries wait 4000, 8000 and 16000
     * ms, and a fourth failure resets the count and schedules nothing.
     */
    private final int MAX_RELOAD_TIMES = 3;
    private final WeakReference<AdsController> mController;
    /**
     * Set just before an ad is shown and cleared by the close or show-failure callbacks; while
     * set, both delayLoad methods refuse to schedule.
     */
    final AtomicBoolean mOnAdShowing = new AtomicBoolean(false);
    volatile NativeAdWrapper mNativeAd = null;
    volatile int             mNativeAdReloadTimes = 0;
    /**
     * Revenue from the most recent native paid event, valueMicros divided by 1,000,000; it stays 0
     * until the first paid event, and showAd treats 0 as an unknown price.
     */
    volatile double          mNativePrice = 0;
    final AtomicBoolean mIsNativeAdLoaded = new AtomicBoolean(false);
    /**
     * Guard that keeps at most one native load pending: delayLoadNativeAd sets it by
     * compareAndSet, and every path that finishes or gives up must clear it, otherwise later
     * schedule calls silently do nothing.
     */
    final AtomicBoolean mIsNativeAdLoading = new AtomicBoolean(false);
    private InterstitialAd mNormalAd = null;
    private int              mNormalAdReloadTimes = 0;
    private double           mNormalPrice = 0;
    private final AtomicBoolean mIsNormalAdLoaded = new AtomicBoolean(false);
    /**
     * Same guard for the standard interstitial, cleared in loadNormalAd, in its load callbacks or
     * in the task scheduled by delayLoadNormalAd.
     */
    private final AtomicBoolean mIsNormalAdLoading = new AtomicBoolean(false);

    public AdsInterstitial(@NonNull AdsController controller)
    {
        // Held weakly so this object does not keep the controller alive; once the reference is
        // collected or cleared, isDestroyed and isAdRemoved both report true.
        mController = new WeakReference<>(controller);
    }

    @MainThread
    private void createNativeAdIfNeeded()
    {
        // The wrapper is built once and reused for each load; between shows only its current ad is
        // destroyed.
        if (mNativeAd == null)
        {
            mNativeAd = new NativeAdWrapper("Native_Interstitial",
                                            false,
                                            "ca-app-pub-0000000000000000/0000000000",
                                            new NativeAdListener()
            {
                @Override
                public void onAdClosed()
                {
                    if (!isDestroyed())
                    {
                        // The showing flag is cleared before delayLoadNativeAd because that method
                        // returns early while an ad is marked as showing, so the reload would be
                        // lost.
                        mOnAdShowing.set(false);
                        destroyCurNativeAd();
                        delayLoadNativeAd(getNextDelayAfterClose());
                        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error)
                {
                    if (!isDestroyed() && !isAdRemoved())
                    {
                        mIsNativeAdLoading.set(false);
                        // Code 0 is handled by waiting for the network listener rather than
                        // retrying on a timer, and the retry count restarts.
                        if (error.getCode() == 0)
                        {
                            mNativeAdReloadTimes = 0;
                            listenNetwork();
                        }
                        else
                        {
                            // Example: on the first failure the count goes from 0 to 1 and the
                            // retry waits getNextDelay(1) = 1000·2^2 = 4000 ms; the third retry
                            // waits 16000 ms, and the next failure resets the count to 0 without
                            // scheduling.
                            if (mNativeAdReloadTimes < MAX_RELOAD_TIMES)
                            {
                                ++mNativeAdReloadTimes;
                                delayLoadNativeAd(getNextDelay(mNativeAdReloadTimes));
                            }
                            else
                            {
                                mNativeAdReloadTimes = 0;
                            }
                        }
                        // Called on failure as well as on success, so the controller learns that
                        // the first interstitial attempt is over either way.
                        setFirstInterstitialLoadCompleted();
                    }
                }

                @Override
                public void onAdLoaded(@NonNull NativeAd nativeAd)
                {
                    if (!isDestroyed() && !isAdRemoved())
                    {
                        if (mNativeAd != null)
                        {
                            mNativeAd.setCurNativeAd(nativeAd);
                        }
                        mNativeAdReloadTimes = 0;
                        mIsNativeAdLoading.set(false);
                        mIsNativeAdLoaded.set(true);
                        setFirstInterstitialLoadCompleted();
                    }
                    else
                    {
                        // An ad that arrives after destroy or ad removal is destroyed at once,
                        // since nothing would ever show or release it.
                        nativeAd.destroy();
                    }
                }

                @Override
                public void onPaidEvent(int precisionType,
                                        long valueMicros,
                                        @NonNull String currencyCode)
                {
                    // Posted to the UI thread; any exception from building or logging the event is
                    // swallowed so revenue tracking cannot disturb the ad flow.
                    CurrentActivity.runOnUiThread(() ->
                    {
                        try
                        {
                            Bundle bundle = new Bundle();
                            // Micros to units, e.g. 2500 micros gives 0.0025; the same bundle is
                            // logged under two event names and also passed to RecordRevenueTask.
                            double revenue = (double) valueMicros / 1000000;
                            bundle.putDouble("value", revenue);
                            bundle.putString("currency", "USD");
                            bundle.putString("ad_format", "native interstitial");
                            bundle.putInt("precision_type", precisionType);
                            final FirebaseAnalyticsManager instance = FirebaseAnalyticsManager.getInstance();
                            instance.logEvent("onPaidEvent", bundle);
                            instance.logEvent("ad_impression", bundle);
                            new RecordRevenueTask().execute(revenue);
                            // This stored value is what showAd compares against mNormalPrice when
                            // both sources are ready.
                            mNativePrice = revenue;
                        }
                        catch (final Exception ignore)
                        {}
                    });
                }
            });
        }
    }

    @MainThread
    final void destroyCurNativeAd()
    {
        if (mNativeAd != null)
        {
            // Releases only the current native ad; the wrapper itself remains for the next load.
            mNativeAd.destroyCurNativeAD();
        }
    }

    @MainThread
    private void destroyCurNormalAd()
    {
        if (mNormalAd != null)
        {
            // The listeners are detached before the reference is dropped, so a late callback from
            // the used ad cannot reach this object.
            mNormalAd.setFullScreenContentCallback(null);
            mNormalAd.setOnPaidEventListener(null);
            mNormalAd = null;
        }
    }

    // Exponential backoff, capped at one minute.
    @MainThread
    final long getNextDelay(final int reloadTimes)
    {
        // reloadTimes 1, 2 and 3 give 4000, 8000 and 16000 ms; the 60000 ms cap only applies from
        // reloadTimes 5, where 1000·2^6 = 64000.
        return Math.min((long)(1000 * Math.pow(2, reloadTimes + 1)), 60000L);
    }

    /**
     * Delay before reloading after an ad closes or fails to show.
     */
    final long getNextDelayAfterClose()
    {
        if (AdsLibrary.getRamLevel() <= 3)
        {
            // Low-RAM devices wait longer before reloading.
            return 10000L;
        }
        return 2000L;
    }

    final void listenNetwork()
    {
        // compareAndSet makes repeated code-0 failures from both sources activate the
        // NetworkManager only once per wait.
        if (!isDestroyed() && mOnListenNetwork.compareAndSet(false, true))
        {
            AdsExecutor.execute(NetworkManager.getInstance()::activate);
        }
    }

    private void loadNativeAd()
    {
        if (isDestroyed() || isAdRemoved())
        {
            return;
        }
        // On devices with RAM level 3 or below, loading is deferred while the app is paused (5000
        // ms) or during a banner refresh (4000 ms).
        if (AdsLibrary.getRamLevel() <= 3)
        {
            if (AdsLibrary.isOnPause())
            {
                // The guard is cleared first because delayLoadNativeAd only schedules when it can
                // flip the flag from false to true; if it were left set, the retry would be
                // dropped.
                mIsNativeAdLoading.set(false);
                delayLoadNativeAd(5000);
                return;
            }
            else if (AdsLibrary.isOnBannerRefresh())
            {
                mIsNativeAdLoading.set(false);
                delayLoadNativeAd(4000);
                return;
            }
        }
        try
        {
            createNativeAdIfNeeded();
            final AppActivity activity = CurrentActivity.get();
            if (activity != null && mNativeAd != null)
            {
                // On this path the guard stays set until onAdLoaded or onAdFailedToLoad clears it.
                mNativeAd.loadAd(activity);
                return;
            }
        }
        catch (final Exception ignore)
        {}
        // Nothing was loaded: the flag is cleared so that a later call can schedule again.
        mIsNativeAdLoading.set(false);
    }

    @MainThread
    private void loadNormalAd(final AdRequest request)
    {
        if (isDestroyed() || isAdRemoved())
        {
            return;
        }
        else if (request == null)
                return;
        // Same low-RAM deferral as loadNativeAd, with the guard cleared before rescheduling for
        // the same reason.
        if (AdsLibrary.getRamLevel() <= 3)
        {
            if (AdsLibrary.isOnPause())
            {
                mIsNormalAdLoading.set(false);
                delayLoadNormalAd(5000);
                return;
            }
            else if (AdsLibrary.isOnBannerRefresh())
            {
                mIsNormalAdLoading.set(false);
                delayLoadNormalAd(4000);
                return;
            }
        }
        try
        {
            final Context context = CurrentActivity.get();
            if (context != null)
            {
                // The ad unit id comes from resources; the load result arrives through the
                // callback below, which from here on is responsible for clearing the loading
                // guard.
                InterstitialAd.load(context,
                                    context.getString(R.string.admob_interstitial_id),
                                    request,
                                    new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error)
                    {
                        if (!isDestroyed() && !isAdRemoved())
                        {
                            mIsNormalAdLoading.set(false);
                            if (error.getCode() == 0)
                            {
                                mNormalAdReloadTimes = 0;
                                listenNetwork();
                            }
                            else
                            {
                                // Same retry schedule as the native source: 4000, 8000 and 16000
                                // ms, then the count resets and nothing is scheduled.
                                if (mNormalAdReloadTimes < MAX_RELOAD_TIMES)
                                {
                                    ++mNormalAdReloadTimes;
                                    delayLoadNormalAd(getNextDelay(mNormalAdReloadTimes));
                                }
                                else
                                {
                                    mNormalAdReloadTimes = 0;
                                }
                            }
                            setFirstInterstitialLoadCompleted();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        if (!isDestroyed() && !isAdRemoved())
                        {
                            try
                            {
                                mNormalAdReloadTimes = 0;
                                mIsNormalAdLoading.set(false);
                                mIsNormalAdLoaded.set(true);
                                mNormalAd = interstitialAd;
                                mNormalAd.setFullScreenContentCallback(new FullScreenContentCallback()
                                {
                                    @Override
                                    public void onAdClicked()
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent()
                                    {
                                        if (!isDestroyed())
                                        {
                                            mOnAdShowing.set(false);
                                            // Dropping the used ad leaves mNormalAd null, so
                                            // showNormalAd fails until a new load completes.
                                            destroyCurNormalAd();
                                            delayLoadNormalAd(getNextDelayAfterClose());
                                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                                    {
                                        // A failed show is treated like a close: the slot is
                                        // freed, a reload is scheduled, and the native side is
                                        // told the ad closed so it does not keep waiting.
                                        if (!isDestroyed())
                                        {
                                            mOnAdShowing.set(false);
                                            destroyCurNormalAd();
                                            delayLoadNormalAd(getNextDelayAfterClose());
                                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
                                        }
                                    }

                                    @Override
                                    public void onAdImpression()
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent()
                                    {
                                        // Do nothing
                                    }
                                });
                                mNormalAd.setOnPaidEventListener(new OnPaidEventListener()
                                {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue)
                                    {
                                        try
                                        {
                                            Bundle bundle = new Bundle();
                                            // Same revenue conversion as the native listener; the
                                            // result is stored in mNormalPrice for showAd's
                                            // comparison.
                                            double revenue = (double) adValue.getValueMicros() / 1000000;
                                            bundle.putDouble("value", revenue);
                                            bundle.putString("currency", "USD");
                                            bundle.putString("ad_format", "interstitial");
                                            bundle.putInt("precision_type", adValue.getPrecisionType());
                                            final FirebaseAnalyticsManager instance = FirebaseAnalyticsManager.getInstance();
                                            instance.logEvent("onPaidEvent", bundle);
                                            instance.logEvent("ad_impression", bundle);
                                            new RecordRevenueTask().execute(revenue);
                                            mNormalPrice = revenue;
                                        }
                                        catch (final Exception ignore)
                                        {}
                                    }
                                });

                                setFirstInterstitialLoadCompleted();
                            }
                            catch (final Exception ignore)
                            {}
                        }
                    }
                });
                // Returning here keeps the guard set; the load callback clears it.
                return;
            }
        }
        catch (final Exception ignore)
        {}
        // Reached when there is no activity or an exception was thrown, so the guard is released
        // and a later schedule call can proceed.
        mIsNormalAdLoading.set(false);
    }

    @MainThread
    private boolean showNativeAd()
    {
        final AppActivity activity = CurrentActivity.get();
        // compareAndSet consumes the loaded flag, so a loaded ad is shown at most once and a
        // second showAd call finds nothing; mOnAdShowing is set before show so loads stay blocked
        // until the close.
        if (activity != null && mNativeAd != null && mIsNativeAdLoaded.compareAndSet(true, false))
        {
            mOnAdShowing.set(true);
            mNativeAd.show(activity);
            return true;
        }
        return false;
    }

    @MainThread
    private boolean showNormalAd()
    {
        final AppActivity activity = CurrentActivity.get();
        // Same consume-once rule as showNativeAd, applied to the standard interstitial.
        if (activity != null && mNormalAd != null && mIsNormalAdLoaded.compareAndSet(true, false))
        {
            mOnAdShowing.set(true);
            mNormalAd.show(activity);
            return true;
        }
        return false;
    }

    @MainThread
    public void pause()
    {
        // Do nothing
    }

    @MainThread
    public void resume()
    {
        // Do nothing
    }

    @AnyThread
    public void delayLoadNativeAd(final long time)
    {
        if (isDestroyed() || isAdRemoved() || mOnAdShowing.get())
        {
            return;
        }
        // On RAM level 2 or below under low memory, the request is dropped rather than postponed;
        // a later call must start it again.
        if (AdsLibrary.getRamLevel() <= 2 && MemoryMonitor.isOnLowMemory())
        {
            return;
        }
        if (mOnListenNetwork.get())
        {
            return;
        }
        // An unshown ad is already held, so no second load is started.
        if (mIsNativeAdLoaded.get())
        {
            return;
        }
        if (mIsNativeAdLoading.compareAndSet(false, true))
        {
            AdsExecutor.schedule(() -> loadNativeAd(), time);
        }
    }

    @AnyThread
    public void delayLoadNormalAd(final long time)
    {
        if (isDestroyed() || isAdRemoved() || mOnAdShowing.get())
        {
            return;
        }
        if (AdsLibrary.getRamLevel() <= 2 && MemoryMonitor.isOnLowMemory())
        {
            return;
        }
        if (mOnListenNetwork.get())
        {
            return;
        }
        if (mIsNormalAdLoaded.get())
        {
            return;
        }
        if (mIsNormalAdLoading.compareAndSet(false, true))
        {
            AdsExecutor.schedule(() ->
            {
                try
                {
                    // The request is built on the executor thread, and the load itself is posted
                    // to the UI thread because loadNormalAd runs on the main thread.
                    final AdRequest request = new AdRequest.Builder().build();
                    if (CurrentActivity.get() == null)
                    {
                        // With no activity the post below is dropped, so the flag is cleared.
                        mIsNormalAdLoading.set(false);
                    }
                    CurrentActivity.runOnUiThread(() -> loadNormalAd(request));
                }
                catch (final Exception ignore)
                {
                    mIsNormalAdLoading.set(false);
                }
            }, time);
        }
    }

    @MainThread
    public void destroy()
    {
        try
        {
            // Clearing the controller first makes isDestroyed true for any callback that runs
            // during or after teardown.
            mController.clear();
            mIsNativeAdLoaded.set(false);
            if (mNativeAd != null)
            {
                mNativeAd.destroy();
                mNativeAd = null;
            }
            mIsNormalAdLoaded.set(false);
            destroyCurNormalAd();
            // If an ad is still on screen, its close callback will see isDestroyed and skip
            // reporting the close, so AdsLibrary.RESET_INTERSTITIAL is raised instead.
            if (mOnAdShowing.compareAndSet(true, false))
            {
                AdsLibrary.RESET_INTERSTITIAL.set(true);
            }
        }
        catch (final Exception ignore)
        {}
    }

    public boolean isAdLoaded()
    {
        return mIsNativeAdLoaded.get() || mIsNormalAdLoaded.get();
    }

    public boolean isAdRemoved()
    {
        final AdsController controller = mController.get();
        if (controller != null)
        {
            return controller.isAdRemoved();
        }
        // With no controller the instance counts as removed, which stops all loading and showing
        // paths.
        return true;
    }

    public boolean isDestroyed()
    {
        final AdsController controller = mController.get();
        if (controller != null)
        {
            return controller.isDestroyed();
        }
        return true;
    }

    public void onNetworkAvailable()
    {
        // Only the first notification per wait acts on it: it stops the network listener and
        // restarts both sources, staggered by 1000 and 3000 ms.
        if (mOnListenNetwork.compareAndSet(true, false))
        {
            AdsExecutor.execute(NetworkManager.getInstance()::inactivate);
            delayLoadNativeAd(1000L);
            delayLoadNormalAd(3000L);
        }
    }

    public void setFirstInterstitialLoadCompleted()
    {
        final AdsController controller = mController.get();
        if (controller != null)
        {
            controller.setFirstInterstitialLoadCompleted();
        }
    }

    @MainThread
    public void showAd()
    {
        try
        {
            if (CurrentActivity.get() != null)
            {
                // Prefer an ad without a known price, otherwise the higher-priced one.
                if (mIsNativeAdLoaded.get() && mIsNormalAdLoaded.get())
                {
                    // Example: native price 0 shows native; native 0.004 and normal 0 shows
                    // normal; native 0.004 and normal 0.003 shows native; native 0.002 and normal
                    // 0.003 falls through to normal.
                    if ((mNativePrice == 0 && showNativeAd())
                            || (mNormalPrice == 0 && showNormalAd())
                            || (mNativePrice >= mNormalPrice && showNativeAd())
                            || showNormalAd())
                    {
                        return;
                    }
                }
                else if (showNativeAd() || showNormalAd())
                {
                    return;
                }
            }
        }
        catch (final Exception ignore)
        {}
        // Reached when nothing was shown or an exception occurred, so the native side is told the
        // interstitial closed and does not wait for one.
        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
    }
}
