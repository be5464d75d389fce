/*
 * Stand-in for the Bigo Ads SDK's RewardVideoAdLoader: loads a rewarded video of a slot (see
 * AdService for how a load answers) and tells its listener on the main thread.
 */
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> mListener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        mListener = listener;
    }

    public void loadAd(RewardVideoAdRequest request) {
        AdService.load("rewarded", request.mSlotId, () -> mListener.onAdLoaded(new RewardVideoAd()), mListener::onError);
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            mListener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(mListener);
        }
    }
}
