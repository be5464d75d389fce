/*
 * Stand-in for the Bigo Ads SDK's AdInteractionListener: told what happens while an ad is on
 * screen.
 */
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
