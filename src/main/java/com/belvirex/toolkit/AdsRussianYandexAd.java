/*
 * Wraps the Yandex Mobile Ads SDK as one network of the Russian waterfall and forwards results to
 * the controller given to the constructor. createBanner builds one banner view sized to the screen
 * width and keeps it. refreshBanner reattaches that view and requests a new ad, and destroyBanner
 * releases it. Interstitial and rewarded ads share one path: each load call makes a new loader,
 * its callback stores the delivered ad, and show attaches an event listener and presents it.
 * Dismissal or a failed show drops the ad before the controller hears of the close. A reward is
 * noted during the show and reported only on dismissal.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvirex.toolkit.model.RussianAdChannel;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

/**
 * The Yandex network of the Russian waterfall, through the Yandex Mobile Ads SDK: a sticky banner
 * as wide as the screen, interstitial and rewarded ads of the ad units ("R-M-...") the config
 * lists name.
 */
public class AdsRussianYandexAd extends AdsRussianAd {
    /**
     * The banner view kept from createBanner until destroyBanner; null when there is none.
     */
    private BannerAdView mBannerAdView = null;
    /**
     * Replaced by a new loader on each loadInterstitialAd call.
     */
    private InterstitialAdLoader mInterstitialAdLoader = null;
    /**
     * The ad from the last successful load; non-null means ready to show, and it is cleared on
     * dismissal or a failed show.
     */
    private InterstitialAd mInterstitialAd = null;
    private RewardedAdLoader mRewardedAdLoader = null;
    private RewardedAd mRewardedAd = null;

    AdsRussianYandexAd(@NonNull AdsRussianController controller) {
        super(controller);
    }

    @Override
    public int getChannel() {
        return RussianAdChannel.YANDEX.ordinal();
    }

    @Override
    public void initialize(int index, @NonNull onInitializationCompleteListener listener) {
        try {
            // The completion callback carries no error, so this always reports success when it
            // fires; only a thrown exception, such as a null application, reports failure.
            MobileAds.initialize(CurrentActivity.getApplication(), () -> completeInitialization(index, true, listener));
        } catch (Exception exception) {
            completeInitialization(index, false, listener);
        }
    }

    @Override
    public void createBanner(@NonNull FrameLayout container, @NonNull String id) {
        Context context = container.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width in dp, e.g. 1080 px at density 2.75 gives 392.7, rounded to 393.
        int widthDp = Math.round(displayMetrics.widthPixels / displayMetrics.density);
        // The sticky size is derived from that width; its height is read again when the ad loads.
        BannerAdSize adSize = BannerAdSize.stickySize(context, widthDp);
        mBannerAdView = new BannerAdView(context);
        mBannerAdView.setAdUnitId(id);
        mBannerAdView.setAdSize(adSize);
        mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // Passes the height of the sticky size, computed for the container's context, to
                // the controller.
                mController.onBannerLoaded(adSize.getHeight(context));
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                mController.onBannerFailedToLoad();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
            }
        });
        // The view goes into the container before the request, so a loaded ad appears in place.
        container.addView(mBannerAdView);
        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void refreshBanner(@NonNull FrameLayout container) {
        // Does nothing when no banner was created or it has been destroyed.
        if (mBannerAdView != null) {
            container.addView(mBannerAdView);
            mBannerAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void destroyBanner() {
        if (mBannerAdView != null) {
            // Releases the view's SDK resources; setting the field to null makes refreshBanner a
            // no-op afterwards.
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull Activity activity, @NonNull String id) {
        // The loader is bound to the activity given for this load.
        mInterstitialAdLoader = new InterstitialAdLoader(activity);
        mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Replaces any ad held from an earlier load.
                mInterstitialAd = interstitialAd;
                mController.onInterstitialAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                mController.onInterstitialAdFailedToLoad();
            }
        });
        mInterstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(id).build());
    }

    @Override
    public boolean showInterstitialAd(@NonNull Activity activity) {
        if (mInterstitialAd == null)
            return false;
        // The listener is attached only at show time, so its callbacks belong to this show.
        mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToShow(@NonNull AdError error) {
                // The ad is dropped first, so a show call made while the controller handles the
                // close returns false instead of reusing the spent ad.
                destroyInterstitialAd();
                mController.onInterstitialAdClosed();
            }

            @Override
            public void onAdDismissed() {
                destroyInterstitialAd();
                mController.onInterstitialAdClosed();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(@Nullable ImpressionData impressionData) {
            }
        });
        mInterstitialAd.show(activity);
        return true;
    }

    @Override
    public void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            // Detached so the dropped ad sends no further callbacks here.
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd = null;
        }
    }

    @Override
    public void loadRewardedAd(@NonNull Activity activity, @NonNull String id) {
        // A new loader for each call, as with interstitials.
        mRewardedAdLoader = new RewardedAdLoader(activity);
        mRewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mController.onRewardedAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                mController.onRewardedFailedToLoad();
            }
        });
        mRewardedAdLoader.loadAd(new AdRequestConfiguration.Builder(id).build());
    }

    @Override
    public boolean showRewardedAd(@NonNull Activity activity) {
        if (mRewardedAd == null)
            return false;
        mRewardedAd.setAdEventListener(new RewardedAdEventListener() {
            // Per-show flag: each show attaches a new listener, so a reward from one show never
            // carries over to the next.
            private boolean mIsRewarded = false;

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToShow(@NonNull AdError error) {
                destroyRewardedAd();
                // A failed show never grants the reward.
                mController.onRewardedAdClosed(false);
            }

            @Override
            public void onAdDismissed() {
                destroyRewardedAd();
                // True only if onRewarded fired before the ad was dismissed.
                mController.onRewardedAdClosed(mIsRewarded);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(@Nullable ImpressionData impressionData) {
            }

            @Override
            public void onRewarded(@NonNull Reward reward) {
                mIsRewarded = true;
            }
        });
        mRewardedAd.show(activity);
        return true;
    }

    /**
     * The rewarded counterpart of destroyInterstitialAd, used by the show listener and by destroy.
     */
    private void destroyRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.setAdEventListener(null);
            mRewardedAd = null;
        }
    }

    @Override
    public void destroy() {
        // Releases the banner view and drops both ads with their listeners detached.
        destroyBanner();
        destroyInterstitialAd();
        destroyRewardedAd();
    }
}
