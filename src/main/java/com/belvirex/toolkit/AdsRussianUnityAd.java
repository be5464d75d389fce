/*
 * Wraps the Unity Ads SDK as one network of the Russian ad waterfall and reports every
 * initialization, load, show and close to the controller passed to the constructor. Initialization
 * reads the game id from resources. The SDK's success and failure callbacks, and any exception
 * thrown, all end in completeInitialization with a matching flag. Interstitial and rewarded ads
 * follow one pattern: load clears the stored placement, the load callback stores the id the SDK
 * reports, and show takes that id and clears it before presenting, so each successful load is
 * shown at most once.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.belvirex.toolkit.model.RussianAdChannel;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * The Unity network of the Russian waterfall, through the Unity Ads SDK: interstitial and rewarded
 * placements ("INTRU1", "RVRU1", ...). The game id is the string resource unity_game_id. Unity is
 * in no banner list.
 */
public class AdsRussianUnityAd extends AdsRussianAd {
    /** The loaded placements, null when none is ready to show. */
    private String mInterstitialPlacementId = null;
    /**
     * Same rule as the interstitial field, for the rewarded placement: non-null only between a
     * successful load and the next show, load or destroy.
     */
    private String mRewardedPlacementId = null;

    AdsRussianUnityAd(@NonNull AdsRussianController controller) {
        super(controller);
    }

    @Override
    public int getChannel() {
        // The network is identified by the ordinal of UNITY, so reordering the enum changes the
        // value returned here.
        return RussianAdChannel.UNITY.ordinal();
    }

    @Override
    public void initialize(int index, @NonNull onInitializationCompleteListener listener) {
        try {
            // With no live activity this is null, and the getString call below throws; the
            // exception is caught and reported as a failed initialization.
            Application application = CurrentActivity.getApplication();
            String gameId = application.getString(R.string.unity_game_id);
            // The third argument is test mode, turned off here.
            UnityAds.initialize(application, gameId, false, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    // The index is passed back unchanged so the answer can be matched to the slot
                    // that asked.
                    completeInitialization(index, true, listener);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    completeInitialization(index, false, listener);
                }
            });
        } catch (Exception exception) {
            // Covers a null application, a missing resource or an SDK throw, so the listener still
            // gets an answer.
            completeInitialization(index, false, listener);
        }
    }

    /**
     * No banner config names Unity; should one, the controller moves on to the next slot.
     */
    @Override
    public void createBanner(@NonNull FrameLayout container, @NonNull String id) {
        mController.onBannerFailedToLoad();
    }

    /**
     * No banner is ever created for this network, so there is nothing to refresh or destroy.
     */
    @Override
    public void refreshBanner(@NonNull FrameLayout container) {
    }

    @Override
    public void destroyBanner() {
    }

    @Override
    public void loadInterstitialAd(@NonNull Activity activity, @NonNull String id) {
        // Cleared first, so showInterstitialAd returns false while this load is pending, even if
        // an earlier load had succeeded.
        mInterstitialPlacementId = null;
        UnityAds.load(id, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // The id reported by the SDK is kept; being non-null is what marks the
                // interstitial ready.
                mInterstitialPlacementId = placementId;
                mController.onInterstitialAdLoaded();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // The field stays null, so a later showInterstitialAd returns false.
                mController.onInterstitialAdFailedToLoad();
            }
        });
    }

    @Override
    public boolean showInterstitialAd(@NonNull Activity activity) {
        if (mInterstitialPlacementId == null)
            return false;
        String placementId = mInterstitialPlacementId;
        // Cleared before the show, so a second call returns false until loadInterstitialAd
        // succeeds again.
        mInterstitialPlacementId = null;
        UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A failed show is reported as a close, so the controller goes on as it would
                // after a shown ad.
                mController.onInterstitialAdClosed();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                mController.onInterstitialAdClosed();
            }
        });
        // True only means the show was requested; how it ends arrives through the listener above.
        return true;
    }

    @Override
    public void destroyInterstitialAd() {
        // Nothing is held by the SDK object here; forgetting the id is enough to make the next
        // show return false.
        mInterstitialPlacementId = null;
    }

    @Override
    public void loadRewardedAd(@NonNull Activity activity, @NonNull String id) {
        // Cleared first for the same reason as in loadInterstitialAd.
        mRewardedPlacementId = null;
        UnityAds.load(id, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                mRewardedPlacementId = placementId;
                mController.onRewardedAdLoaded();
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                mController.onRewardedFailedToLoad();
            }
        });
    }

    @Override
    public boolean showRewardedAd(@NonNull Activity activity) {
        if (mRewardedPlacementId == null)
            return false;
        String placementId = mRewardedPlacementId;
        mRewardedPlacementId = null;
        UnityAds.show(activity, placementId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A rewarded ad that fails to show never grants the reward.
                mController.onRewardedAdClosed(false);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Only a COMPLETED state grants the reward; a SKIPPED ad closes with false.
                mController.onRewardedAdClosed(state == UnityAds.UnityAdsShowCompletionState.COMPLETED);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        // Both placements are forgotten, so any show afterwards returns false until a new load
        // succeeds.
        mInterstitialPlacementId = null;
        mRewardedPlacementId = null;
    }
}
