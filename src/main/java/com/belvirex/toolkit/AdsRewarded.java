/*
 * Loads and shows rewarded ads from two sources, a native rewarded ad wrapped by NativeAdWrapper
 * and a full-screen RewardedAd, and reports results to the game through AdsLibrary callbacks run
 * on the GL thread. loadNext picks the first source in the sorted bidding list that is not marked
 * skip and starts its load on AdsExecutor. A failed load marks that source skip and schedules
 * another try with a growing delay. A successful load clears all skip flags, resets the failure
 * count and sets that source's loaded flag. showAd takes the native ad first, then the normal one,
 * and each close or failure schedules the next load.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.belvirex.toolkit.AdNative.NativeAdListener;
import com.belvirex.toolkit.AdNative.NativeAdWrapper;
import com.belvirex.toolkit.model.BiddingItem;
import com.belvirex.toolkit.model.BiddingItemType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.cpp.AppActivity;

public class AdsRewarded {
    /**
     * True from the moment showAd starts an ad until its close or show-failure callback runs, or
     * until destroy clears it.
     */
    final AtomicBoolean mOnAdShowing = new AtomicBoolean(false);

    /**
     * Once filled by addBiddingItemIfNeeded, holds exactly one NATIVE and one NORMAL item, whose
     * skip flags and last paid prices loadNext reads.
     */
    private final List<BiddingItem> mBiddingList = new ArrayList<>();
    /**
     * Counts load failures in a row across both sources and sets the retry delay in getNextDelay;
     * any successful load resets it to 0.
     */
    int mReloadTimes = 0;
    /**
     * Volatile because loadNativeAd runs on an AdsExecutor thread and assigns this, while showAd
     * and destroy read it on the main thread.
     */
    volatile NativeAdWrapper mNativeAd = null;
    final AtomicBoolean mIsNativeAdLoaded = new AtomicBoolean(false);

    /**
     * The loaded full-screen ad, kept until it is dismissed, fails to show, or destroy runs;
     * destroyCurNormalAd sets it back to null.
     */
    private RewardedAd mNormalAd = null;
    /**
     * Set to false just before each show and to true by the reward listener, so the dismiss
     * callback knows whether the reward was earned.
     */
    private final AtomicBoolean mUserEarnedReward = new AtomicBoolean(false);
    private final AtomicBoolean mIsNormalAdLoaded = new AtomicBoolean(false);

    /**
     * Weak reference so this holder does not keep the controller alive; once it is cleared or
     * collected, isDestroyed returns true and every entry point returns early.
     */
    private final WeakReference<AdsController> mController;

    public AdsRewarded(@NonNull AdsController controller) {
        mController = new WeakReference<>(controller);
    }

    /**
     * Fills the list only once, so the items keep their skip flags and prices across rounds.
     */
    @MainThread
    private void addBiddingItemIfNeeded() {
        if (isDestroyed())
            return;

        if (!mBiddingList.isEmpty())
            return;

        mBiddingList.add(new BiddingItem(BiddingItemType.NATIVE));
        mBiddingList.add(new BiddingItem(BiddingItemType.NORMAL));
    }

    /**
     * Releases only the ad currently held by the wrapper; the wrapper itself stays and is reused
     * by the next loadNativeAd.
     */
    @MainThread
    final void destroyCurNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroyCurNativeAD();
        }
    }

    @MainThread
    private void destroyCurNormalAd() {
        if (mNormalAd == null) {
            return;
        }

        // Listeners are detached before the reference is dropped, so the old ad's callbacks no
        // longer reach this holder.
        mNormalAd.setFullScreenContentCallback(null);
        mNormalAd.setOnPaidEventListener(null);
        mNormalAd = null;
    }

    // Exponential backoff on reload, capped at 60 seconds.
    @MainThread
    final long getNextDelay() {
        // With mReloadTimes 0 this gives 2^1 * 1000 = 2000 ms, with 3 it gives 16000 ms, and with
        // 5 it gives 64000 ms, which is cut to 60000.
        final long delay = (long) (1000 * Math.pow(2, mReloadTimes + 1));
        return Math.min(delay, 60000);
    }

    /**
     * After an ad closes, the next load waits 6 seconds at RAM level 3 or below and 2 seconds
     * otherwise.
     */
    final long getNextDelayAfterClose() {
        if (AdsLibrary.getRamLevel() <= 3) {
            return 6000;
        } else {
            return 2000;
        }
    }

    @AnyThread
    public void delayLoadNext(long delay) {
        if (isDestroyed())
            return;

        // The wait happens on the AdsExecutor scheduler, and then loadNext is posted to the UI
        // thread because it is main-thread only; isDestroyed is checked again inside loadNext when
        // the task runs.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::loadNext), delay);
    }

    @MainThread
    public void destroy() {
        try {
            // The controller reference is cleared first, so any callback arriving during or after
            // teardown sees isDestroyed as true.
            mController.clear();

            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }

            destroyCurNormalAd();

            // If an ad was still on screen, the flag is cleared here and AdsLibrary.RESET_REWARDED
            // is raised, because that ad's close callback will now return early.
            if (mOnAdShowing.compareAndSet(true, false)) {
                AdsLibrary.RESET_REWARDED.set(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True when either source holds a loaded ad that showAd has not yet taken.
     */
    public boolean isAdLoaded() {
        return mIsNativeAdLoaded.get() || mIsNormalAdLoaded.get();
    }

    public boolean isDestroyed() {
        final AdsController controller = mController.get();
        if (controller == null) {
            return true;
        }
        return controller.isDestroyed();
    }

    @MainThread
    public void pause() {

    }

    @MainThread
    public void resume() {

    }

    /**
     * Runs on an AdsExecutor thread. The wrapper and its listener are built on the first call
     * only, and every later call reuses them to load again.
     */
    private void loadNativeAd() {
        if (isDestroyed()) {
            return;
        }

        try {
            final Context context = CurrentActivity.get();
            if (context == null) {
                return;
            }

            if (mNativeAd == null) {
                final String id = context.getString(R.string.admob_default_native_rewarded_id);
                mNativeAd = new NativeAdWrapper("Native_Rewarded", true, id, new NativeAdListener() {
                    @Override
                    public void onPaidEvent(int precisionType, long value, String currenyCode) {
                        // Posted to the UI thread because setBiddingPrice is main-thread only and
                        // walks mBiddingList.
                        CurrentActivity.runOnUiThread(() -> {
                            try {
                                final Bundle bundle = new Bundle();
                                // The value is in micro units, so 2500000 becomes a revenue of
                                // 2.5.
                                final double revenue = value / 1000000.0;
                                bundle.putDouble("value", revenue);
                                bundle.putString("currency", "USD");
                                bundle.putString("ad_format", "native rewarded");
                                bundle.putInt("precision_type", precisionType);
                                FirebaseAnalyticsManager.getInstance().logEvent("onPaidEvent", bundle);
                                FirebaseAnalyticsManager.getInstance().logEvent("ad_impression", bundle);
                                new RecordRevenueTask().execute(revenue);

                                setBiddingPrice(BiddingItemType.NATIVE, revenue);
                            } catch (Exception ignored) {
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        // When the holder is already torn down, the fresh ad is destroyed here
                        // instead of being stored.
                        if (isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }

                        try {
                            if (mNativeAd != null) {
                                mNativeAd.setCurNativeAd(nativeAd);
                            }

                            mReloadTimes = 0;
                            mIsNativeAdLoaded.set(true);

                            // A success clears every skip flag, so the next round considers both
                            // sources again.
                            resetBiddingSkip();

                            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnRewardedAdLoaded);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (isDestroyed()) {
                            return;
                        }

                        // Marking NATIVE skip makes the next loadNext try the next item in the
                        // list.
                        setBiddingSkip(BiddingItemType.NATIVE, true);

                        ++mReloadTimes;
                        delayLoadNext(getNextDelay());
                    }

                    @Override
                    public void onAdClosed() {
                        if (isDestroyed()) {
                            return;
                        }

                        // The native close path always reports an earned reward. The current ad is
                        // released first, and the next load is then scheduled.
                        mOnAdShowing.set(false);

                        destroyCurNativeAd();

                        delayLoadNext(getNextDelayAfterClose());

                        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
                    }
                });
            }

            mNativeAd.loadAd(context);
        } catch (Exception ignored) {
        }
    }

    @MainThread
    private void loadNormalAd(AdRequest request) {
        if (isDestroyed()) {
            return;
        }

        // A null request ends the load here, so no load starts and no retry is scheduled.
        if (request == null) {
            return;
        }

        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity == null) {
                return;
            }

            // Runs on the main thread. The load callbacks below drive the bidding flags and the
            // retry delay in the same way as the native path.
            RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_id), request, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if (isDestroyed()) {
                        return;
                    }

                    setBiddingSkip(BiddingItemType.NORMAL, true);

                    ++mReloadTimes;
                    delayLoadNext(getNextDelay());
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    if (isDestroyed()) {
                        return;
                    }

                    try {
                        // The ad is stored before its callbacks are attached, so showAd may see it
                        // as soon as the loaded flag is set.
                        mNormalAd = rewardedAd;

                        mReloadTimes = 0;
                        mIsNormalAdLoaded.set(true);

                        resetBiddingSkip();

                        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnRewardedAdLoaded);

                        mNormalAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (isDestroyed()) {
                                    return;
                                }

                                mOnAdShowing.set(false);

                                // Whether the game hears earned or gave-up depends on the flag
                                // that showAd reset and the reward listener set.
                                if (mUserEarnedReward.get()) {
                                    CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
                                } else {
                                    CurrentActivity.runOnGLThread(AdsLibrary::nativeOnGiveUpRewarded);
                                }

                                destroyCurNormalAd();

                                delayLoadNext(getNextDelayAfterClose());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                if (isDestroyed()) {
                                    return;
                                }

                                mOnAdShowing.set(false);

                                // A show failure is reported to the game as an earned reward, and
                                // the ad is released before the next load is scheduled.
                                CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);

                                destroyCurNormalAd();

                                delayLoadNext(getNextDelayAfterClose());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });

                        // Unlike the native path, this logs and records directly in the SDK
                        // callback, without posting to the UI thread first.
                        mNormalAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                try {
                                    final Bundle bundle = new Bundle();
                                    final double revenue = adValue.getValueMicros() / 1000000.0;
                                    bundle.putDouble("value", revenue);
                                    bundle.putString("currency", "USD");
                                    bundle.putString("ad_format", "rewarded");
                                    bundle.putInt("precision_type", adValue.getPrecisionType());
                                    FirebaseAnalyticsManager.getInstance().logEvent("onPaidEvent", bundle);
                                    FirebaseAnalyticsManager.getInstance().logEvent("ad_impression", bundle);
                                    new RecordRevenueTask().execute(revenue);

                                    setBiddingPrice(BiddingItemType.NORMAL, revenue);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @MainThread
    final void resetBiddingSkip() {
        if (isDestroyed())
            return;

        for (BiddingItem item : mBiddingList) {
            item.setSkip(false);
        }
    }

    @MainThread
    final void setBiddingPrice(BiddingItemType type, double price) {
        if (isDestroyed())
            return;

        for (BiddingItem item : mBiddingList) {
            if (item.getType() == type) {
                item.setPrice(price);
                return;
            }
        }
    }

    @MainThread
    final void setBiddingSkip(BiddingItemType type, boolean skip) {
        if (isDestroyed())
            return;

        for (BiddingItem item : mBiddingList) {
            if (item.getType() == type) {
                item.setSkip(skip);
                return;
            }
        }
    }

    /**
     * At RAM level 3 or below, loading is held back while the app is paused or a banner is
     * refreshing, and is tried again after 5 or 4 seconds.
     */
    @MainThread
    private void loadNext() {
        if (isDestroyed())
            return;

        if (AdsLibrary.getRamLevel() <= 3) {
            if (AdsLibrary.isOnPause()) {
                delayLoadNext(5000);
                return;
            }

            if (AdsLibrary.isOnBannerRefresh()) {
                delayLoadNext(4000);
                return;
            }
        }

        try {
            addBiddingItemIfNeeded();

            // The order comes from BiddingItem's natural ordering, which is the only thing that
            // decides which source loads first.
            Collections.sort(mBiddingList);

            // Only the first item without the skip flag starts a load, and the method then
            // returns, so one source loads per call.
            for (BiddingItem item : mBiddingList) {
                if (item.skip())
                    continue;

                switch (item.getType()) {
                    case NATIVE:
                        AdsExecutor.execute(this::loadNativeAd);
                        break;
                    case NORMAL:
                    default:
                        AdsExecutor.execute(() -> {
                            try {
                                final AdRequest request = new AdRequest.Builder().build();
                                CurrentActivity.runOnUiThread(() -> loadNormalAd(request));
                            } catch (Exception ignored) {
                            }
                        });
                        break;
                }
                return;
            }

            // Every source was skipped: clear the flags and start a new round.
            for (BiddingItem item : mBiddingList) {
                item.setSkip(false);
            }

            // After the flags are cleared, at least one item is no longer skipped, so this second
            // call starts a load instead of recursing again.
            loadNext();
        } catch (Exception ignored) {
            // If choosing a source throws, the code falls back to a normal ad load. The request is
            // built off the main thread and then handed to loadNormalAd on the UI thread.
            AdsExecutor.execute(() -> {
                try {
                    final AdRequest request = new AdRequest.Builder().build();
                    CurrentActivity.runOnUiThread(() -> loadNormalAd(request));
                } catch (Exception ignored1) {
                }
            });
        }
    }

    /**
     * compareAndSet takes the loaded flag, so the same ad cannot be shown twice. The native ad
     * wins when both are ready.
     */
    @MainThread
    public void showAd() {
        if (isDestroyed())
            return;

        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity != null) {
                if (mNativeAd != null) {
                    if (mIsNativeAdLoaded.compareAndSet(true, false)) {
                        mOnAdShowing.set(true);
                        mNativeAd.show(activity);
                        return;
                    }
                }

                if (mNormalAd != null) {
                    if (mIsNormalAdLoaded.compareAndSet(true, false)) {
                        mOnAdShowing.set(true);
                        // Cleared before show so that a reward from an earlier ad cannot carry
                        // over to the dismiss callback of this one.
                        mUserEarnedReward.set(false);
                        mNormalAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                mUserEarnedReward.set(true);
                            }
                        });
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // No ad could be shown: grant the reward anyway.
        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
    }
}
