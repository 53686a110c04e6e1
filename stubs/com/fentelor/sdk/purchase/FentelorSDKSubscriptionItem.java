// Stand-in for the platform SDK's subscription item.
package com.fentelor.sdk.purchase;

public class FentelorSDKSubscriptionItem {
    private final String itemID;
    private final String sdkOrderID;
    private final long validTime;
    private final long invalidTime;

    FentelorSDKSubscriptionItem(String itemID, String sdkOrderID, long validTime, long invalidTime) {
        this.itemID = itemID;
        this.sdkOrderID = sdkOrderID;
        this.validTime = validTime;
        this.invalidTime = invalidTime;
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    /** 1 while valid, 0 once expired. */
    public int getState() {
        return System.currentTimeMillis() < invalidTime ? 1 : 0;
    }
}
