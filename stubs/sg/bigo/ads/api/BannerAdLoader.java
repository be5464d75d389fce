/*
 * Stand-in for the Bigo Ads SDK's BannerAdLoader: loads a banner of a slot (see AdService for how
 * a load answers) and tells its listener on the main thread.
 */
package sg.bigo.ads.api;

public class BannerAdLoader {
    private final AdLoadListener<BannerAd> mListener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        mListener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        AdService.load("banner", request.mSlotId, () -> mListener.onAdLoaded(new BannerAd()), mListener::onError);
    }

    public static class Builder {
        private AdLoadListener<BannerAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            mListener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(mListener);
        }
    }
}
