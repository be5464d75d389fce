/*
 * Stand-in for the Bigo Ads SDK's InterstitialAd: show() runs, on the main thread, opened,
 * impression, then closed; destroy() silences it.
 */
package sg.bigo.ads.api;

public class InterstitialAd {
    private AdInteractionListener mListener;

    InterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void show() {
        AdService.post(() -> {
            if (mListener != null) {
                mListener.onAdOpened();
                mListener.onAdImpression();
                mListener.onAdClosed();
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
