/*
 * Runs banner, interstitial and rewarded ads for the game. It walks through fixed, ordered lists
 * of channel and ad unit configs and hands each load or show to the AdsRussianAd wrapper whose
 * channel matches. start schedules initialize, which reads the stored no-ad flag and then
 * initializes the wrappers one after another on the UI thread. Only after the last wrapper reports
 * completion are the rewarded load, the banner container and the interstitial load scheduled. When
 * a load fails, the config index moves forward, wraps around and retries with exponential backoff.
 * Wrapper callbacks set the loaded and showing flags that the show methods check, and results
 * reach the game engine through AdsLibrary native calls posted to the GL thread.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.belvirex.toolkit.model.RussianAdChannel;
import com.belvirex.toolkit.model.RussianAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdsRussianController extends AdsController {
    /** 是否已经销毁 */
    private final AtomicBoolean mIsDestroyed = new AtomicBoolean(false);
    /** 是否禁止展示广告 */
    private final AtomicBoolean mIsAdRemoved = new AtomicBoolean(false);
    /** 广告SDK是否初始化完成 */
    private final AtomicBoolean mIsSdkInitializeCompleted = new AtomicBoolean(false);
    /** 第一次插屏广告是否加载完成 */
    private volatile boolean mIsFirstInterstitialLoadCompleted = false;
    /**
     * Ordered banner waterfall of 16 entries; mCurBannerIndex points into it and wraps to 0 after
     * the last entry.
     */
    private final List<RussianAdConfig> mBannerConfigList;
    /**
     * Ordered interstitial waterfall of 22 entries, indexed by mCurInterstitialIndex with the same
     * wraparound.
     */
    private final List<RussianAdConfig> mInterstitialConfigList;
    /**
     * Ordered rewarded waterfall of 22 entries, indexed by mCurRewardedIndex with the same
     * wraparound.
     */
    private final List<RussianAdConfig> mRewardedConfigList;
    /**
     * One wrapper per SDK. This order is also the order in which the SDKs are initialized, and
     * each lookup takes the first wrapper whose getChannel equals the config's channel value.
     */
    private final List<AdsRussianAd> mAdsList;
    /**
     * Stays on the same entry after a successful load; it moves forward only on a load failure or
     * when the matching SDK is not ready.
     */
    private int mCurBannerIndex = 0;
    private int mCurInterstitialIndex = 0;
    private int mCurRewardedIndex = 0;
    /**
     * Wrapper that owns the banner now in mBannerContainer; its banner is destroyed before another
     * wrapper takes over the container.
     */
    private AdsRussianAd mCurBannerAd = null;
    /**
     * Wrapper whose interstitial showInterstitialAd, pause, resume and removeAds act on.
     */
    private AdsRussianAd mCurInterstitialAd = null;
    /**
     * Wrapper whose rewarded ad showRewardedAd, pause and resume act on.
     */
    private AdsRussianAd mCurRewardedAd = null;
    /** 横幅广告容器 */
    private FrameLayout mBannerContainer = null;
    /**
     * Layout callbacks fire repeatedly, so this flag lets the first layout start the first banner
     * exactly once.
     */
    private final AtomicBoolean mOnGlobalLayout = new AtomicBoolean(false);
    /** 横幅广告高度 */
    private final AtomicInteger mBannerHeight = new AtomicInteger(0);
    /**
     * Requested visibility, kept so that a container created later starts in the state
     * setBannerVisible asked for.
     */
    private boolean mBannerVisible = true;
    /** 横幅广告加载失败次数 */
    private int mBannerReloadTimes = 0;
    /** 插屏广告是否加载成功 */
    private final AtomicBoolean mIsInterstitialAdLoaded = new AtomicBoolean(false);
    /** 插屏广告是否显示中 */
    private final AtomicBoolean mOnInterstitialAdShowing = new AtomicBoolean(false);
    /** 插屏广告加载失败次数 */
    private int mInterstitalReloadTimes = 0;
    /** 激励视频广告是否加载成功 */
    private final AtomicBoolean mIsRewardedAdLoaded = new AtomicBoolean(false);
    /** 激励视频广告是否显示中 */
    private final AtomicBoolean mOnRewardedAdShowing = new AtomicBoolean(false);
    /** 激励视频广告加载失败次数 */
    private int mRewardedReloadTimes = 0;

    /**
     * Builds the three waterfalls and the wrapper list up front; nothing loads until start is
     * called.
     */
    public AdsRussianController(@NonNull AppActivity activity) {
        mBannerConfigList = new ArrayList<>();
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-74"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1121181"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-75"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-76"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1121190"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-77"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10540642"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-78"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1180630"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-79"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10766209"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1180636"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-80"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10476652"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-81"));
        mBannerConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1194731"));

        mInterstitialConfigList = new ArrayList<>();
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-82"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10522918"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-84"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10881438"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-86"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10981953"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-87"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "985127"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-88"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10817232"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "985133"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-89"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10929858"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU1"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1121160"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-90"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU2"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10424973"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "INTRU3"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1180642"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-91"));
        mInterstitialConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10820359"));

        mRewardedConfigList = new ArrayList<>();
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-92"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10495631"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-94"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10723050"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-96"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10842333"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-97"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "985136"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-98"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10530404"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "985142"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-99"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10810633"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU1"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1121169"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-100"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU2"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10895946"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.UNITY.ordinal(), "RVRU3"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.VK.ordinal(), "1180645"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.YANDEX.ordinal(), "R-M-2301143-101"));
        mRewardedConfigList.add(new RussianAdConfig(RussianAdChannel.BIGO.ordinal(), "10817747-10819570"));

        mAdsList = new ArrayList<>();
        mAdsList.add(new AdsRussianUnityAd(this));
        mAdsList.add(new AdsRussianYandexAd(this));
        mAdsList.add(new AdsRussianMyTargetAd(this));
        mAdsList.add(new AdsRussianBigoAd(this));
    }

    @MainThread
    private void createBanner() {
        // A banner needs the container, which exists only after createBannerContainer has run and
        // is set to null again by destroy and removeAds.
        if (isDestroyed() || isAdRemoved() || mBannerContainer == null)
            return;
        try {
            RussianAdConfig config = mBannerConfigList.get(mCurBannerIndex);

            AdsRussianAd ad = null;
            // Linear search for the wrapper that serves this config's channel.
            for (AdsRussianAd adsRussianAd : mAdsList) {
                if (adsRussianAd.getChannel() == config.channel) {
                    ad = adsRussianAd;
                    break;
                }
            }
            // Skips a config whose channel has no wrapper or whose SDK did not initialize
            // successfully.
            if (ad != null && ad.isSdkInitializedSuccess()) {
                // Tears down the previous wrapper's banner before switching. It also tells the
                // engine the height is 0 so no space stays reserved for a banner that is gone;
                // onBannerLoaded reports the new height.
                if (mCurBannerAd != null) {
                    mBannerContainer.removeAllViews();
                    mCurBannerAd.destroyBanner();
                    if (mBannerHeight.getAndSet(0) != 0) {
                        CurrentActivity.runOnGLThread(() -> AdsLibrary.nativeUpdateBannerHeight(0));
                    }
                }
                mCurBannerAd = ad;
                // The outcome arrives later through onBannerLoaded or onBannerFailedToLoad, which
                // decide the next step.
                mCurBannerAd.createBanner(mBannerContainer, config.id);
            } else {
                // Moves to the next config without touching the backoff counter, e.g. index 15
                // becomes 16, wraps to 0, and the retry runs after 1000 ms.
                mCurBannerIndex++;
                if (mCurBannerIndex >= mBannerConfigList.size())
                    mCurBannerIndex = 0;
                delayCreateBanner(1000L);
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @MainThread
    private void createBannerContainer() {
        if (isDestroyed())
            return;
        try {
            Activity activity = CurrentActivity.get();
            if (activity != null) {
                mBannerContainer = new FrameLayout(activity);
                // Wrap-content params with bottom and horizontal-center gravity place the banner
                // over the game view along the bottom edge.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(mBannerContainer, layoutParams);
                // Applies any visibility requested before the container existed.
                mBannerContainer.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                // Waits for the container's first layout pass and then creates the first banner
                // with no delay; later layout passes do nothing because the flag stays true.
                mBannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (mOnGlobalLayout.compareAndSet(false, true)) {
                        delayCreateBanner(0L);
                    }
                });
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    private void delayCreateBanner(long delay) {
        if (isDestroyed() || isAdRemoved())
            return;
        // The delay runs on the executor, then the call moves to the UI thread because
        // createBanner touches views.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::createBanner), delay);
    }

    private void delayCreateBannerContainer(long delay) {
        if (isDestroyed())
            return;
        // Same executor-then-UI-thread hop as the banner, for creating the container.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::createBannerContainer), delay);
    }

    private void delayLoadInterstitialAd(long delay) {
        // Interstitial retries stop once ads are removed, while rewarded retries below stop only
        // on destroy.
        if (isDestroyed() || isAdRemoved())
            return;
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::loadInterstitialAd), delay);
    }

    private void delayLoadRewardedAd(long delay) {
        if (isDestroyed())
            return;
        // Has no isAdRemoved check, because rewarded ads stay available after ad removal.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::loadRewardedAd), delay);
    }

    @Override
    public boolean isPrivacyOptionsRequired() {
        // Always reports that no privacy options are needed, so callers never need
        // showPrivacyOptionsForm.
        return false;
    }

    @Override
    public void showPrivacyOptionsForm() {

    }

    private void initialize() {
        if (isDestroyed())
            return;
        try {
            // Reads the persisted "noAd" key, defaulting to false. If the read throws, the flag
            // stays false and ads stay enabled.
            mIsAdRemoved.set(Cocos2dxHelper.getBoolForKey("noAd", false));
        } catch (Exception exception) {
            // Ignored.
        }
        // Starts the sequential SDK chain at wrapper 0 on the UI thread.
        CurrentActivity.runOnUiThread(() -> initializeMobileSDK(0));
    }

    @MainThread
    private void initializeMobileSDK(int index) {
        if (isDestroyed() || index < 0)
            return;
        try {
            if (index < mAdsList.size()) {
                // Each wrapper receives its own list index, which comes back in the callback so
                // the chain knows which SDK finished.
                mAdsList.get(index).initialize(index, new AdsRussianAd.onInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(int sdkIndex) {
                        // With 4 wrappers, the chain ends when index 3 completes. Later loads skip
                        // any wrapper whose isSdkInitializedSuccess is false.
                        if (sdkIndex >= mAdsList.size() - 1) {
                            mIsSdkInitializeCompleted.set(true);

                            // Rewarded loading starts first and ignores the no-ad flag. A RAM
                            // level of 3 or less waits 2000 ms instead of 1000 ms.
                            delayLoadRewardedAd(AdsLibrary.getRamLevel() <= 3 ? 2000L : 1000L);

                            if (!isAdRemoved()) {
                                // Banner and interstitial are staggered after the rewarded load:
                                // 5000 ms and 15000 ms at RAM level 3 or less, otherwise 2000 ms
                                // and 8000 ms.
                                delayCreateBannerContainer(AdsLibrary.getRamLevel() <= 3 ? 5000L : 2000L);
                                delayLoadInterstitialAd(AdsLibrary.getRamLevel() <= 3 ? 15000L : 8000L);
                            }
                        } else {
                            // Starts the next SDK only after the previous one reports completion,
                            // so the initializations never overlap.
                            initializeMobileSDK(sdkIndex + 1);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @MainThread
    private void loadInterstitialAd() {
        if (isDestroyed() || isAdRemoved())
            return;
        try {
            RussianAdConfig config = mInterstitialConfigList.get(mCurInterstitialIndex);

            AdsRussianAd ad = null;
            for (AdsRussianAd adsRussianAd : mAdsList) {
                if (adsRussianAd.getChannel() == config.channel) {
                    ad = adsRussianAd;
                    break;
                }
            }
            // Uses the same skip-and-rotate rule as createBanner. A successful request leaves the
            // index in place; onInterstitialAdLoaded or onInterstitialAdFailedToLoad reports the
            // result.
            if (ad != null && ad.isSdkInitializedSuccess()) {
                mCurInterstitialAd = ad;
                AppActivity activity = CurrentActivity.get();
                // With no current activity, no load is requested and the index is left unchanged.
                if (activity != null)
                    mCurInterstitialAd.loadInterstitialAd(activity, config.id);
            } else {
                mCurInterstitialIndex++;
                if (mCurInterstitialIndex >= mInterstitialConfigList.size())
                    mCurInterstitialIndex = 0;
                delayLoadInterstitialAd(1000L);
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @MainThread
    private void loadRewardedAd() {
        if (isDestroyed())
            return;
        try {
            RussianAdConfig config = mRewardedConfigList.get(mCurRewardedIndex);

            AdsRussianAd ad = null;
            for (AdsRussianAd adsRussianAd : mAdsList) {
                if (adsRussianAd.getChannel() == config.channel) {
                    ad = adsRussianAd;
                    break;
                }
            }
            // Uses the same lookup and rotation as the interstitial, but it is not gated by ad
            // removal.
            if (ad != null && ad.isSdkInitializedSuccess()) {
                mCurRewardedAd = ad;
                AppActivity activity = CurrentActivity.get();
                if (activity != null)
                    mCurRewardedAd.loadRewardedAd(activity, config.id);
            } else {
                mCurRewardedIndex++;
                if (mCurRewardedIndex >= mRewardedConfigList.size())
                    mCurRewardedIndex = 0;
                // Advances with wraparound and retries in 1000 ms without touching the backoff
                // counter.
                delayLoadRewardedAd(1000L);
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @Override
    public void loadInterstitialAdFromGL() {
    }

    @MainThread
    private void refreshBanner() {
        if (isDestroyed() || isAdRemoved())
            return;
        // Reuses the current wrapper and its config rather than rotating. It clears the container
        // before the wrapper fills it again.
        if (mBannerContainer != null && mCurBannerAd != null) {
            mBannerContainer.removeAllViews();
            mCurBannerAd.refreshBanner(mBannerContainer);
        }
    }

    @Override
    public void destroy() {
        try {
            // compareAndSet makes the teardown run only once, even when destroy is called again or
            // from two threads.
            if (mIsDestroyed.compareAndSet(false, true)) {
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer = null;
                }
                mCurBannerAd = null;
                mCurInterstitialAd = null;
                mCurRewardedAd = null;
                for (AdsRussianAd ad : mAdsList) {
                    ad.destroy();
                }
                // Marks in shared AdsLibrary flags the engine-side state this controller leaves
                // active: a nonzero banner height, or an interstitial or rewarded ad still
                // showing.
                if (mBannerHeight.get() > 0) {
                    AdsLibrary.RESET_BANNER.set(true);
                }
                if (mOnInterstitialAdShowing.get()) {
                    AdsLibrary.RESET_INTERSTITIAL.set(true);
                }
                if (mOnRewardedAdShowing.get()) {
                    AdsLibrary.RESET_REWARDED.set(true);
                }
            }
        } catch (Exception exception) {
            // Ignored.
        }
    }

    public FrameLayout getBannerContainer() {
        // Null before the container is created and after destroy or removeAds.
        return mBannerContainer;
    }

    @Override
    public int getBannerHeight() {
        // Height last reported by onBannerLoaded, or 0 when no banner has loaded or the banner was
        // torn down.
        return mBannerHeight.get();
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
        // Becomes true once the first interstitial load has either succeeded or failed, so waiting
        // callers are released either way.
        return mIsFirstInterstitialLoadCompleted;
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Set by onInterstitialAdLoaded and cleared when a show starts or ads are removed.
        return mIsInterstitialAdLoaded.get();
    }

    @Override
    public boolean isRewardedAdLoaded() {
        // Set by onRewardedAdLoaded and cleared when a show starts.
        return mIsRewardedAdLoaded.get();
    }

    @Override
    public boolean isSdkInitializeCompleted() {
        // True only after the last wrapper in the chain has reported completion.
        return mIsSdkInitializeCompleted.get();
    }

    @Override
    public void onNetworkAvailable() {

    }

    @MainThread
    public void onBannerFailedToLoad() {
        if (isDestroyed() || isAdRemoved())
            return;
        try {
            // Backoff is min(1000 × 2^(2+n), 60000) with n incremented after use, so the retries
            // wait 4000, 8000, 16000 and 32000 ms, then 60000 ms because 64000 is capped.
            long delay = (long) Math.min(1000L * Math.pow(2.0, (2.0 + mBannerReloadTimes++)), 60000L);
            // A failed config is abandoned, and the retry tries the next entry in the waterfall.
            mCurBannerIndex++;
            if (mCurBannerIndex >= mBannerConfigList.size())
                mCurBannerIndex = 0;
            delayCreateBanner(delay);
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @MainThread
    public void onBannerLoaded(int height) {
        if (isDestroyed() || isAdRemoved())
            return;
        try {
            // A successful load resets the backoff, so the next failure waits 4000 ms again.
            mBannerReloadTimes = 0;
            // getAndSet returns the previous height, so the engine is told only when the height
            // actually changes.
            if (mBannerHeight.getAndSet(height) != height) {
                CurrentActivity.runOnGLThread(() -> AdsLibrary.nativeUpdateBannerHeight(height));
            }
            // Schedules the next refresh: 60000 ms at RAM level 3 or less, otherwise 30000 ms, or
            // 5000 ms in TEST_MODE. Each successful load schedules the next one, so refreshes
            // repeat for as long as loads succeed.
            long refreshDelay = AdsLibrary.getRamLevel() <= 3 ? 60000L : 30000L;
            AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::refreshBanner),
                    AdsLibrary.TEST_MODE ? 5000L : refreshDelay);
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @MainThread
    public void onInterstitialAdClosed() {
        if (isDestroyed())
            return;
        // Clears the showing flag before the engine hears of the close, so a destroy after this
        // point doesn't mark the interstitial for reset.
        mOnInterstitialAdShowing.set(false);
        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnInterstitialAdClosed);
        // Preloads the next interstitial from the same config: 5000 ms at RAM level 3 or less,
        // otherwise 2000 ms.
        delayLoadInterstitialAd(AdsLibrary.getRamLevel() <= 3 ? 5000L : 2000L);
    }

    public void onInterstitialAdFailedToLoad() {
        if (isDestroyed() || isAdRemoved())
            return;
        try {
            // Uses the same backoff as the banner: 4000, 8000, 16000, 32000 ms, then capped at
            // 60000 ms.
            long delay = (long) Math.min(1000L * Math.pow(2.0, (2.0 + mInterstitalReloadTimes++)), 60000L);
            mCurInterstitialIndex++;
            if (mCurInterstitialIndex >= mInterstitialConfigList.size())
                mCurInterstitialIndex = 0;
            delayLoadInterstitialAd(delay);
            // A failure also counts as the first load completing, so waiters don't block on an
            // interstitial that never arrives.
            setFirstInterstitialLoadCompleted();
        } catch (Exception exception) {
            // Ignored.
        }
    }

    public void onInterstitialAdLoaded() {
        if (isDestroyed() || isAdRemoved())
            return;
        mInterstitalReloadTimes = 0;
        // showInterstitialAd checks this flag before it shows anything.
        mIsInterstitialAdLoaded.set(true);
        setFirstInterstitialLoadCompleted();
    }

    public void onRewardedAdClosed(boolean isRewarded) {
        if (isDestroyed())
            return;
        mOnRewardedAdShowing.set(false);
        // The wrapper's isRewarded result decides whether the engine grants the reward or records
        // that the player gave up.
        if (isRewarded) {
            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnEarnedRewarded);
        } else {
            CurrentActivity.runOnGLThread(AdsLibrary::nativeOnGiveUpRewarded);
        }
        // Preloads the next rewarded ad from the same config after the close.
        delayLoadRewardedAd(AdsLibrary.getRamLevel() <= 3 ? 5000L : 2000L);
    }

    public void onRewardedAdLoaded() {
        if (isDestroyed())
            return;
        mRewardedReloadTimes = 0;
        mIsRewardedAdLoaded.set(true);
        // The engine is told as soon as a rewarded ad is ready, so it can offer one.
        CurrentActivity.runOnGLThread(AdsLibrary::nativeOnRewardedAdLoaded);
    }

    public void onRewardedFailedToLoad() {
        if (isDestroyed())
            return;
        try {
            // Same backoff formula, with its own counter that onRewardedAdLoaded resets.
            long delay = (long) Math.min(1000L * Math.pow(2.0, (2.0 + mRewardedReloadTimes++)), 60000L);
            mCurRewardedIndex++;
            if (mCurRewardedIndex >= mRewardedConfigList.size())
                mCurRewardedIndex = 0;
            delayLoadRewardedAd(delay);
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @Override
    public void pause() {
        if (isDestroyed())
            return;
        try {
            // Forwards pause to the wrapper in use for each format and skips any format that has
            // none yet.
            if (mCurBannerAd != null)
                mCurBannerAd.pause();
            if (mCurInterstitialAd != null)
                mCurInterstitialAd.pause();
            if (mCurRewardedAd != null)
                mCurRewardedAd.pause();
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @Override
    public void removeAds() {
        if (isDestroyed())
            return;
        CurrentActivity.runOnUiThread(() -> {
            try {
                // Checked again on the UI thread, and compareAndSet makes the teardown run once
                // even if removeAds is called repeatedly.
                if (!isDestroyed() && mIsAdRemoved.compareAndSet(false, true)) {
                    if (mBannerContainer != null) {
                        mBannerContainer.removeAllViews();
                        mBannerContainer = null;
                    }
                    if (mCurBannerAd != null) {
                        mCurBannerAd.destroyBanner();
                        mCurBannerAd = null;
                    }
                    // Reports a 0 height to the engine only if a banner had reported a nonzero
                    // height.
                    if (mBannerHeight.getAndSet(0) != 0) {
                        CurrentActivity.runOnGLThread(() -> AdsLibrary.nativeUpdateBannerHeight(0));
                    }
                    if (mCurInterstitialAd != null) {
                        mCurInterstitialAd.destroyInterstitialAd();
                        mCurInterstitialAd = null;
                    }
                    // Clearing the flag stops showInterstitialAd from showing an ad that has
                    // already been destroyed.
                    mIsInterstitialAdLoaded.set(false);
                }
            } catch (Exception exception) {
                // Ignored.
            }
        });
    }

    @Override
    public void resume() {
        if (isDestroyed())
            return;
        try {
            // Mirrors pause and skips any format that has no wrapper yet.
            if (mCurBannerAd != null)
                mCurBannerAd.resume();
            if (mCurInterstitialAd != null)
                mCurInterstitialAd.resume();
            if (mCurRewardedAd != null)
                mCurRewardedAd.resume();
        } catch (Exception exception) {
            // Ignored.
        }
    }

    @Override
    public void setBannerVisible(boolean visible) {
        if (isDestroyed() || isAdRemoved())
            return;
        // Checked again on the UI thread because destroy or removeAds may have run after the call
        // was posted.
        CurrentActivity.runOnUiThread(() -> {
            if (isDestroyed() || isAdRemoved())
                return;
            // Stored even when no container exists yet, so createBannerContainer can apply it
            // later.
            mBannerVisible = visible;
            if (mBannerContainer != null) {
                mBannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setFirstInterstitialLoadCompleted() {
        // Nothing in this class sets the flag back to false, so once true it stays true.
        mIsFirstInterstitialLoadCompleted = true;
    }

    @Override
    public void showInterstitialAd() {
        if (isDestroyed() || isAdRemoved())
            return;
        CurrentActivity.runOnUiThread(() -> {
            // State is checked again on the UI thread because a close, removeAds or destroy may
            // have happened after the call was posted.
            if (!isDestroyed() && !isAdRemoved() && mCurInterstitialAd != null && isInterstitialAdLoaded()) {
                AppActivity activity = CurrentActivity.get();
                if (activity != null) {
                    // The loaded flag is cleared before the show so that a second call cannot show
                    // the same ad; the showing flag is set only if the wrapper reports success.
                    mIsInterstitialAdLoaded.set(false);
                    if (mCurInterstitialAd.showInterstitialAd(activity))
                        mOnInterstitialAdShowing.set(true);
                }
            }
        });
    }

    @Override
    public void showRewardedAd() {
        if (isDestroyed())
            return;
        CurrentActivity.runOnUiThread(() -> {
            // Same recheck as the interstitial, but not gated by ad removal.
            if (!isDestroyed() && mCurRewardedAd != null && isRewardedAdLoaded()) {
                AppActivity activity = CurrentActivity.get();
                if (activity != null) {
                    // The loaded flag is cleared before the show, and the showing flag is set only
                    // when the wrapper reports that the show started.
                    mIsRewardedAdLoaded.set(false);
                    if (mCurRewardedAd.showRewardedAd(activity))
                        mOnRewardedAdShowing.set(true);
                }
            }
        });
    }

    @Override
    public void start() {
        if (isDestroyed())
            return;
        // Delays initialize by 5000 ms at RAM level 3 or less, otherwise 2000 ms. initialize then
        // moves to the UI thread to set up the SDKs.
        AdsExecutor.schedule(this::initialize, AdsLibrary.getRamLevel() <= 3 ? 5000L : 2000L);
    }
}
