/*
 * Stand-in for the Bigo Ads SDK's AdLoadListener: told how a load ended.
 */
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onError(AdError error);

    void onAdLoaded(T ad);
}
