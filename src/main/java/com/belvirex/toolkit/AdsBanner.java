package com.belvirex.toolkit;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;

/**
 * The AdMob banner: an anchored adaptive AdView in a container at the bottom centre of the
 * activity. Its height in dp reaches the game on the GL thread whenever it changes. View work
 * runs on the UI thread.
 */
public class AdsBanner {
    private final WeakReference<AdsController> mController;
    private FrameLayout mContainer = null;
    private AdView mAdView = null;
    /**
     * Defaults to visible until setVisible says otherwise.
     */
    private boolean mVisible = true;
    private int mReloadTimes = 0;
    private final AtomicInteger mHeight = new AtomicInteger(0);

    public AdsBanner(@NonNull AdsController controller) {
        mController = new WeakReference<>(controller);
    }

    @MainThread
    private void initialize() {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }
        try {
            final AppActivity activity = CurrentActivity.get();
            if (activity == null) {
                return;
            }
            mContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(mContainer, layoutParams);
            mContainer.setVisibility(mVisible ? View.VISIBLE : View.GONE);

            // The anchored adaptive size takes the screen's width in dp.
            final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                    (int) (metrics.widthPixels / metrics.density)));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdsLibrary.setOnBannerRefresh(false);
                    if (isDestroyed() || isAdRemoved() || mAdView == null) {
                        return;
                    }
                    mReloadTimes = 0;
                    // The game hears only a changed height.
                    final int height = mAdView.getAdSize().getHeight();
                    if (mHeight.getAndSet(height) != height) {
                        CurrentActivity.runOnGLThread(() -> AdsLibrary.nativeUpdateBannerHeight(height));
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    AdsLibrary.setOnBannerRefresh(false);
                    if (isDestroyed() || isAdRemoved()) {
                        return;
                    }
                    // Nothing else would load the banner again, so the retries go on, at most a
                    // minute apart.
                    ++mReloadTimes;
                    delayLoad(getNextDelay(mReloadTimes));
                }
            });
            mContainer.addView(mAdView);
            load();
        } catch (Exception ignore) {
        }
    }

    @MainThread
    private void load() {
        if (isDestroyed() || isAdRemoved() || mAdView == null) {
            return;
        }
        // Interstitial and rewarded loads on low-RAM devices wait while this is set.
        AdsLibrary.setOnBannerRefresh(true);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void delayLoad(final long delay) {
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::load), delay);
    }

    // AdsInterstitial's backoff: 4000, 8000, 16000, 32000 ms, then 60000 ms.
    private long getNextDelay(final int reloadTimes) {
        return Math.min((long) (1000 * Math.pow(2, reloadTimes + 1)), 60000L);
    }

    @AnyThread
    public void delayInitialize(final long delay) {
        if (isDestroyed() || isAdRemoved()) {
            return;
        }
        // Waits on the executor, then switches to the UI thread, because initialize builds views.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::initialize), delay);
    }

    @MainThread
    public void destroy() {
        try {
            // Once the controller is cleared, isDestroyed returns true, so pending work does
            // nothing.
            mController.clear();
            if (mAdView != null) {
                mAdView.destroy();
                mAdView = null;
            }
            if (mContainer != null) {
                final ViewGroup parent = (ViewGroup) mContainer.getParent();
                if (parent != null) {
                    parent.removeView(mContainer);
                }
                mContainer = null;
            }
            // A load cut off here never ends, and the interstitial and rewarded loads would wait
            // for it.
            AdsLibrary.setOnBannerRefresh(false);
            // The game still keeps room for the banner; restart() tells it the height is 0.
            if (mHeight.getAndSet(0) != 0) {
                AdsLibrary.RESET_BANNER.set(true);
            }
        } catch (Exception ignore) {
        }
    }

    public int getHeight() {
        return mHeight.get();
    }

    private boolean isAdRemoved() {
        final AdsController controller = mController.get();
        if (controller != null) {
            return controller.isAdRemoved();
        }
        return true;
    }

    private boolean isDestroyed() {
        final AdsController controller = mController.get();
        if (controller != null) {
            return controller.isDestroyed();
        }
        return true;
    }

    @MainThread
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @MainThread
    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @MainThread
    public void setVisible(final boolean visible) {
        // Kept for a container created later.
        mVisible = visible;
        if (mContainer != null) {
            mContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
