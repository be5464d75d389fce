package com.belvirex.toolkit.AdNative;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * One native ad unit played as a full-screen ad. It loads one ad at a time with AdMob's AdLoader,
 * keeps the loaded ad until it is shown, and shows it in a full-screen dialog whose close button
 * ends it with the listener's onAdClosed. A rewarded one shows its close button only after a
 * 5 second countdown, since closing it earns the reward.
 */
public class NativeAdWrapper {
    private static final String TAG = "NativeAdWrapper";
    private static final int REWARD_COUNTDOWN_SECONDS = 5;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final boolean mIsRewarded;
    private final String mAdUnitId;
    private final NativeAdListener mListener;
    private NativeAd mCurNativeAd = null;
    private Dialog mDialog = null;
    private NativeAdView mAdView = null;
    private Runnable mCountdown = null;

    public NativeAdWrapper(@NonNull String name,
                           boolean isRewarded,
                           @NonNull String adUnitId,
                           @NonNull NativeAdListener listener) {
        mName = name;
        mIsRewarded = isRewarded;
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    /**
     * Called from the ads' executor; the load itself starts on the main thread, where its result
     * comes back.
     */
    @AnyThread
    public void loadAd(@NonNull Context context) {
        mMainHandler.post(() -> new AdLoader.Builder(context, mAdUnitId)
                .forNativeAd(nativeAd -> {
                    nativeAd.setOnPaidEventListener(adValue -> mListener.onPaidEvent(adValue.getPrecisionType(),
                            adValue.getValueMicros(), adValue.getCurrencyCode()));
                    mListener.onAdLoaded(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        Log.d(TAG, mName + " failed to load: " + error);
                        mListener.onAdFailedToLoad(error);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build()));
    }

    @MainThread
    public void setCurNativeAd(@NonNull NativeAd nativeAd) {
        mCurNativeAd = nativeAd;
    }

    @MainThread
    public void destroyCurNativeAD() {
        if (mCurNativeAd != null) {
            mCurNativeAd.destroy();
            mCurNativeAd = null;
        }
    }

    /**
     * When the ad can't be shown (none kept, or the window refused), it is closed at once, so the
     * caller still hears onAdClosed.
     */
    @MainThread
    public void show(@NonNull Activity activity) {
        try {
            final NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_ad_full_screen, null);
            final TextView headline = adView.findViewById(R.id.native_ad_headline);
            headline.setText(mCurNativeAd.getHeadline());
            adView.setHeadlineView(headline);
            final TextView body = adView.findViewById(R.id.native_ad_body);
            body.setText(mCurNativeAd.getBody());
            adView.setBodyView(body);
            final TextView callToAction = adView.findViewById(R.id.native_ad_call_to_action);
            callToAction.setText(mCurNativeAd.getCallToAction());
            adView.setCallToActionView(callToAction);

            final View close = adView.findViewById(R.id.native_ad_close);
            close.setOnClickListener(view -> close());
            final TextView countdown = adView.findViewById(R.id.native_ad_countdown);
            if (mIsRewarded) {
                close.setVisibility(View.GONE);
                countDown(countdown, close, REWARD_COUNTDOWN_SECONDS);
            } else {
                countdown.setVisibility(View.GONE);
            }

            mAdView = adView;
            mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mDialog.setCancelable(false);
            mDialog.setContentView(adView);
            mDialog.show();
            adView.setNativeAd(mCurNativeAd);
        } catch (Exception e) {
            close();
        }
    }

    @MainThread
    private void countDown(final TextView countdown, final View close, final int seconds) {
        if (seconds == 0) {
            countdown.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            return;
        }
        countdown.setText(countdown.getResources().getString(R.string.native_ad_countdown, seconds));
        mCountdown = () -> countDown(countdown, close, seconds - 1);
        mMainHandler.postDelayed(mCountdown, 1000L);
    }

    @MainThread
    private void close() {
        dismiss();
        mListener.onAdClosed();
    }

    @MainThread
    private void dismiss() {
        mMainHandler.removeCallbacks(mCountdown);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Ends everything: the dialog if one is up (without onAdClosed) and the kept ad.
     */
    @MainThread
    public void destroy() {
        dismiss();
        destroyCurNativeAD();
    }
}
