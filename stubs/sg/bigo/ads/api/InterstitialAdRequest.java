/*
 * Stand-in for the Bigo Ads SDK's InterstitialAdRequest: an interstitial request for one slot.
 */
package sg.bigo.ads.api;

public class InterstitialAdRequest {
    final String mSlotId;

    private InterstitialAdRequest(String slotId) {
        mSlotId = slotId;
    }

    public static class Builder {
        private String mSlotId;

        public Builder withSlotId(String slotId) {
            mSlotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(mSlotId);
        }
    }
}
