package org.galvalor.stark.reward.common;

/** What a completed rewarded video earns. */
public class RewardTerm {
    public String type = "";
    public int amount = 1;
}
