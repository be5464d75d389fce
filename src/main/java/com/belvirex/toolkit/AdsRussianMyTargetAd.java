/*
 * Runs each ad as one SDK object: the object is created, given its numeric slot id and a listener,
 * kept in a field and then loaded, so showing only calls show on the kept object. A new
 * interstitial or rewarded load destroys the previous object first, so at most one of each is
 * kept. The listener set at load reports the load, the close and, for rewarded ads, whether the
 * reward came. The banner view is created by createBanner and reused by refreshBanner.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvirex.toolkit.model.RussianAdChannel;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;
import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;
import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

/**
 * The VK network of the Russian waterfall, through the myTarget SDK: a 320x50 banner, interstitial
 * and rewarded ads. The config lists name VK slots by their numeric slot id.
 */
public class AdsRussianMyTargetAd extends AdsRussianAd {
    /**
     * Created by createBanner and reused by every refresh; after destroyBanner it is null and
     * refreshBanner does nothing.
     */
    private MyTargetView mBannerView = null;
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd mRewardedAd = null;

    AdsRussianMyTargetAd(@NonNull AdsRussianController controller) {
        super(controller);
    }

    @Override
    public int getChannel() {
        return RussianAdChannel.VK.ordinal();
    }

    /**
     * initSdk has no callback: the SDK is ready when it returns.
     */
    @Override
    public void initialize(int index, @NonNull onInitializationCompleteListener listener) {
        // Completes on the same call, before initialize returns, with success false only if
        // initSdk throws.
        boolean success;
        try {
            MyTargetManager.initSdk(CurrentActivity.getApplication());
            success = true;
        } catch (Exception exception) {
            success = false;
        }
        completeInitialization(index, success, listener);
    }

    @Override
    public void createBanner(@NonNull FrameLayout container, @NonNull String id) {
        mBannerView = new MyTargetView(container.getContext());
        // The slot id must be a decimal integer: "123" becomes 123, while a non-numeric id throws
        // NumberFormatException before the view is added or loaded.
        mBannerView.setSlotId(Integer.parseInt(id));
        mBannerView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
        mBannerView.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(@NonNull MyTargetView view) {
                // Reports the height of the fixed 320x50 size that was requested, not a measured
                // one.
                mController.onBannerLoaded(MyTargetView.AdSize.ADSIZE_320x50.getHeight());
            }

            @Override
            public void onNoAd(@NonNull IAdLoadingError reason, @NonNull MyTargetView view) {
                mController.onBannerFailedToLoad();
            }

            @Override
            public void onShow(@NonNull MyTargetView view) {
            }

            @Override
            public void onClick(@NonNull MyTargetView view) {
            }
        });
        container.addView(mBannerView);
        mBannerView.load();
    }

    @Override
    public void refreshBanner(@NonNull FrameLayout container) {
        if (mBannerView != null) {
            // Re-adding the same view relies on the container having been emptied; Android's
            // addView throws if the view still has a parent.
            container.addView(mBannerView);
            mBannerView.load();
        }
    }

    @Override
    public void destroyBanner() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull Activity activity, @NonNull String id) {
        // Destroying the old object first keeps at most one interstitial.
        destroyInterstitialAd();
        mInterstitialAd = new InterstitialAd(Integer.parseInt(id), activity);
        mInterstitialAd.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onLoad(@NonNull InterstitialAd ad) {
                mController.onInterstitialAdLoaded();
            }

            @Override
            public void onNoAd(@NonNull IAdLoadingError reason, @NonNull InterstitialAd ad) {
                mController.onInterstitialAdFailedToLoad();
            }

            @Override
            public void onClick(@NonNull InterstitialAd ad) {
            }

            @Override
            public void onDisplay(@NonNull InterstitialAd ad) {
            }

            @Override
            public void onDismiss(@NonNull InterstitialAd ad) {
                // After the dismiss the object stays kept; only the next load or destroy releases
                // it.
                mController.onInterstitialAdClosed();
            }

            @Override
            public void onVideoCompleted(@NonNull InterstitialAd ad) {
            }
        });
        mInterstitialAd.load();
    }

    @Override
    public boolean showInterstitialAd(@NonNull Activity activity) {
        if (mInterstitialAd == null)
            return false;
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
        destroyRewardedAd();
        mRewardedAd = new RewardedAd(Integer.parseInt(id), activity);
        mRewardedAd.setListener(new RewardedAd.RewardedAdListener() {
            // The flag lives on the listener made by this load, so each new load starts it at
            // false.
            private boolean mIsRewarded = false;

            @Override
            public void onLoad(@NonNull RewardedAd ad) {
                mController.onRewardedAdLoaded();
            }

            @Override
            public void onNoAd(@NonNull IAdLoadingError reason, @NonNull RewardedAd ad) {
                mController.onRewardedFailedToLoad();
            }

            @Override
            public void onClick(@NonNull RewardedAd ad) {
            }

            @Override
            public void onDisplay(@NonNull RewardedAd ad) {
            }

            @Override
            public void onDismiss(@NonNull RewardedAd ad) {
                // Reports whether onReward came before the dismiss.
                mController.onRewardedAdClosed(mIsRewarded);
            }

            @Override
            public void onReward(@NonNull Reward reward, @NonNull RewardedAd ad) {
                mIsRewarded = true;
            }
        });
        mRewardedAd.load();
    }

    @Override
    public boolean showRewardedAd(@NonNull Activity activity) {
        if (mRewardedAd == null)
            return false;
        mRewardedAd.show();
        return true;
    }

    /**
     * Private, so apart from a new load only destroy releases the rewarded ad.
     */
    private void destroyRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }

    @Override
    public void destroy() {
        // Releases the banner view, then the interstitial and rewarded objects; each step does
        // nothing if its field is already null.
        destroyBanner();
        destroyInterstitialAd();
        destroyRewardedAd();
    }
}
