package com.belvirex.toolkit;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * One network of the Russian waterfall, as AdsRussianController drives it: it starts its SDK,
 * loads and shows the ad unit the controller names, and answers through the controller's
 * callbacks (onBannerLoaded, onInterstitialAdLoaded, onRewardedAdClosed, ...). The controller
 * calls it on the UI thread; the SDKs answer there too.
 */
public abstract class AdsRussianAd {
    protected final AdsRussianController mController;
    /** Whether the SDK started; the controller skips this network's slots until it has. */
    private volatile boolean mIsSdkInitializedSuccess = false;

    public interface onInitializationCompleteListener {
        void onInitializationComplete(int sdkIndex);
    }

    AdsRussianAd(@NonNull AdsRussianController controller) {
        mController = controller;
    }

    /** The RussianAdChannel ordinal that the config lists name this network by. */
    public abstract int getChannel();

    public boolean isSdkInitializedSuccess() {
        return mIsSdkInitializedSuccess;
    }

    /**
     * Starts the SDK, then calls completeInitialization, whether the SDK started or not, so that
     * the controller goes on to the next network.
     */
    @MainThread
    public abstract void initialize(int index, @NonNull onInitializationCompleteListener listener);

    protected void completeInitialization(int index, boolean success,
                                          @NonNull onInitializationCompleteListener listener) {
        mIsSdkInitializedSuccess = success;
        listener.onInitializationComplete(index);
    }

    /** Loads a banner of ad unit id into the container; answers onBannerLoaded or onBannerFailedToLoad. */
    @MainThread
    public abstract void createBanner(@NonNull FrameLayout container, @NonNull String id);

    /** Loads the current banner's ad unit again into the container, which the controller has emptied. */
    @MainThread
    public abstract void refreshBanner(@NonNull FrameLayout container);

    @MainThread
    public abstract void destroyBanner();

    @MainThread
    public abstract void loadInterstitialAd(@NonNull Activity activity, @NonNull String id);

    /** Shows the loaded interstitial; true when the show started. Its end answers onInterstitialAdClosed. */
    @MainThread
    public abstract boolean showInterstitialAd(@NonNull Activity activity);

    @MainThread
    public abstract void destroyInterstitialAd();

    @MainThread
    public abstract void loadRewardedAd(@NonNull Activity activity, @NonNull String id);

    /** Shows the loaded rewarded ad; true when the show started. Its end answers onRewardedAdClosed. */
    @MainThread
    public abstract boolean showRewardedAd(@NonNull Activity activity);

    /** None of the four SDKs needs the activity's pause passed on. */
    @MainThread
    public void pause() {
    }

    @MainThread
    public void resume() {
    }

    @MainThread
    public abstract void destroy();
}
