/*
 * Each ad kind takes the same path: a fresh SDK loader fetches the ad, and its load listener keeps
 * the ad in a field, destroying the one it replaces, then reports to the controller. Show attaches
 * an interaction listener that destroys the ad and reports its close. The banner works differently
 * because its view exists only after loading, so the container and slot id are held from
 * createBanner or refreshBanner until the load answers. destroyBanner clears that container, which
 * makes a load still in flight drop its result.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.model.RussianAdChannel;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

/**
 * The Bigo network of the Russian waterfall, through the Bigo Ads SDK: a 320x50 banner,
 * interstitial and rewarded video ads of the slots the config lists name. The app id is the
 * string resource bigo_app_id.
 */
public class AdsRussianBigoAd extends AdsRussianAd {
    /**
     * A Bigo banner's view exists only once it has loaded, so the container and slot are kept for
     * the load's answer and for a refresh; null once the banner is destroyed.
     */
    private FrameLayout mBannerContainer = null;
    /**
     * Set by createBanner and cleared by destroyBanner; refreshBanner does nothing while it is
     * null.
     */
    private String mBannerSlotId = null;
    /**
     * The banner now on screen, destroyed when a newer load takes its place.
     */
    private BannerAd mBannerAd = null;
    /**
     * Kept from load until its show ends or fails, then destroyed; showInterstitialAd returns
     * false while it is null.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * Same life as mInterstitialAd, for the rewarded video.
     */
    private RewardVideoAd mRewardVideoAd = null;

    AdsRussianBigoAd(@NonNull AdsRussianController controller) {
        super(controller);
    }

    @Override
    public int getChannel() {
        return RussianAdChannel.BIGO.ordinal();
    }

    @Override
    public void initialize(int index, @NonNull onInitializationCompleteListener listener) {
        // The SDK answers through the lambda, which marks success; if reading the app id or
        // starting the SDK throws, failure is reported at once.
        try {
            Application application = CurrentActivity.getApplication();
            AdConfig config = new AdConfig.Builder().setAppId(application.getString(R.string.bigo_app_id)).build();
            BigoAdSdk.initialize(application, config, () -> completeInitialization(index, true, listener));
        } catch (Exception exception) {
            completeInitialization(index, false, listener);
        }
    }

    @Override
    public void createBanner(@NonNull FrameLayout container, @NonNull String id) {
        mBannerContainer = container;
        mBannerSlotId = id;
        loadBanner();
    }

    @Override
    public void refreshBanner(@NonNull FrameLayout container) {
        // With no kept slot (no createBanner yet, or destroyed since), nothing loads and the
        // controller hears neither onBannerLoaded nor onBannerFailedToLoad.
        if (mBannerSlotId != null) {
            mBannerContainer = container;
            loadBanner();
        }
    }

    private void loadBanner() {
        // The slot id is read when the request is built, but the container is read when the answer
        // arrives, so a destroy or a new container in between is what the answer sees.
        BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onAdLoaded(@NonNull BannerAd ad) {
                        // The banner was destroyed while it loaded.
                        if (mBannerContainer == null) {
                            ad.destroy();
                            return;
                        }
                        // Only one BannerAd is kept; the one shown before is destroyed as the new
                        // one takes its place.
                        if (mBannerAd != null)
                            mBannerAd.destroy();
                        mBannerAd = ad;
                        mBannerContainer.addView(ad.adView());
                        // The height reported is that of the requested AdSize.BANNER, not one
                        // measured from the loaded view.
                        mController.onBannerLoaded(AdSize.BANNER.getHeight());
                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        // No retry here; what comes next is up to the controller.
                        mController.onBannerFailedToLoad();
                    }
                }).build();
        loader.loadAd(new BannerAdRequest.Builder().withSlotId(mBannerSlotId).withAdSizes(AdSize.BANNER).build());
    }

    @Override
    public void destroyBanner() {
        mBannerContainer = null;
        mBannerSlotId = null;
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull Activity activity, @NonNull String id) {
        InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // A later answer replaces the kept interstitial, destroying the older one
                        // first.
                        destroyInterstitialAd();
                        mInterstitialAd = ad;
                        mController.onInterstitialAdLoaded();
                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        mController.onInterstitialAdFailedToLoad();
                    }
                }).build();
        loader.loadAd(new InterstitialAdRequest.Builder().withSlotId(id).build());
    }

    @Override
    public boolean showInterstitialAd(@NonNull Activity activity) {
        if (mInterstitialAd == null)
            return false;
        mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(@NonNull AdError error) {
                // An error while showing ends like a close: the ad is destroyed, so a later show
                // returns false until the next load, and the controller hears the close.
                destroyInterstitialAd();
                mController.onInterstitialAdClosed();
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                destroyInterstitialAd();
                mController.onInterstitialAdClosed();
            }
        });
        mInterstitialAd.show();
        return true;
    }

    @Override
    public void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void loadRewardedAd(@NonNull Activity activity, @NonNull String id) {
        RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                    @Override
                    public void onAdLoaded(@NonNull RewardVideoAd ad) {
                        destroyRewardVideoAd();
                        mRewardVideoAd = ad;
                        mController.onRewardedAdLoaded();
                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        mController.onRewardedFailedToLoad();
                    }
                }).build();
        loader.loadAd(new RewardVideoAdRequest.Builder().withSlotId(id).build());
    }

    @Override
    public boolean showRewardedAd(@NonNull Activity activity) {
        if (mRewardVideoAd == null)
            return false;
        mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
            // A new listener is made for each show, so the reward flag always starts false and a
            // reward from an earlier show can't carry over.
            private boolean mIsRewarded = false;

            @Override
            public void onAdRewarded() {
                mIsRewarded = true;
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                destroyRewardVideoAd();
                // An error reports no reward, even if onAdRewarded fired first.
                mController.onRewardedAdClosed(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                destroyRewardVideoAd();
                // The reward counts only if onAdRewarded came before the close.
                mController.onRewardedAdClosed(mIsRewarded);
            }
        });
        mRewardVideoAd.show();
        return true;
    }

    /**
     * Private, so the controller can release the rewarded ad only through destroy.
     */
    private void destroyRewardVideoAd() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void destroy() {
        // Clearing the banner container first makes a banner load still in flight destroy its ad
        // when it answers.
        destroyBanner();
        destroyInterstitialAd();
        destroyRewardVideoAd();
    }
}
