/*
 * Stand-in for the Bigo Ads SDK's RewardVideoAd: show() runs, on the main thread, opened,
 * impression, rewarded, then closed; destroy() silences it.
 */
package sg.bigo.ads.api;

public class RewardVideoAd {
    private RewardAdInteractionListener mListener;

    RewardVideoAd() {
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void show() {
        AdService.post(() -> {
            if (mListener != null) {
                mListener.onAdOpened();
                mListener.onAdImpression();
                mListener.onAdRewarded();
                mListener.onAdClosed();
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
