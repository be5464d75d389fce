/*
 * Stand-in for the Bigo Ads SDK's InterstitialAdLoader: loads an interstitial of a slot (see
 * AdService for how a load answers) and tells its listener on the main thread.
 */
package sg.bigo.ads.api;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> mListener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        mListener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        AdService.load("interstitial", request.mSlotId, () -> mListener.onAdLoaded(new InterstitialAd()), mListener::onError);
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> mListener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            mListener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(mListener);
        }
    }
}
