/*
 * Stand-in for the Bigo Ads SDK's RewardVideoAdRequest: a rewarded video request for one slot.
 */
package sg.bigo.ads.api;

public class RewardVideoAdRequest {
    final String mSlotId;

    private RewardVideoAdRequest(String slotId) {
        mSlotId = slotId;
    }

    public static class Builder {
        private String mSlotId;

        public Builder withSlotId(String slotId) {
            mSlotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(mSlotId);
        }
    }
}
