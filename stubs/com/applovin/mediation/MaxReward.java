// Stand-in for MAX's reward (com.applovin.mediation.MaxReward).
package com.applovin.mediation;

/**
 * Always gives an empty label and an amount of 0, unlike MAX, which reports the reward set for the
 * unit.
 */
public class MaxReward {
    public String getLabel() {
        return "";
    }

    public int getAmount() {
        return 0;
    }
}
