package org.galvalor.stark.interstitial.common;

/** What a rewarded interstitial earns, as the reward adapter gave it. */
public class RewardTerm {
    public final String type;
    public final int amount;

    public RewardTerm(org.galvalor.stark.reward.common.RewardTerm term) {
        type = term == null ? "" : term.type;
        amount = term == null ? 1 : term.amount;
    }
}
