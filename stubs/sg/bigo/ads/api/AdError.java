/*
 * Stand-in for the Bigo Ads SDK's AdError: why a load or a show failed.
 */
package sg.bigo.ads.api;

public class AdError {
    AdError() {
    }
}
