// Stand-in for the ad network's reward of a completed video: label and amount as the ad settings
// list them for the ad unit ("reward_label", "reward_amount").
package com.dorrelor.common;

public class DorrelorReward {
    private final String label;
    private final int amount;

    public DorrelorReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
