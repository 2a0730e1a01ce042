// Stand-in for Audience Network's RewardData, not the real SDK: holds the user id and currency given to a
// rewarded ad; no reward is ever granted here.
package com.facebook.ads;

public class RewardData {

    private final String userID;
    private final String currency;

    public RewardData(String userID, String currency) {
        this.userID = userID;
        this.currency = currency;
    }
}
