/*
 * Stand-in for the Bigo Ads SDK's RewardAdInteractionListener: an AdInteractionListener that is
 * also told of the reward.
 */
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
