/*
 * Stand-in for the Bigo Ads SDK's BannerAd: a loaded banner and its view.
 */
package sg.bigo.ads.api;

import android.view.View;
import android.widget.FrameLayout;

public class BannerAd {
    private final View mAdView = new FrameLayout(AdService.context());

    BannerAd() {
    }

    public View adView() {
        return mAdView;
    }

    public void destroy() {
    }
}
