// Stand-in for the platform SDK's purchased item.
package com.fentelor.sdk.purchase;

public class FentelorSDKPurchasedItem {
    private final String itemID;
    private final String sdkOrderID;
    private final long purchaseDate;
    long consumeDate;
    int consumeState;

    FentelorSDKPurchasedItem(String itemID, String sdkOrderID, long purchaseDate) {
        this.itemID = itemID;
        this.sdkOrderID = sdkOrderID;
        this.purchaseDate = purchaseDate;
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    /** 0 until consumed. */
    public long getConsumeDate() {
        return consumeDate;
    }

    /** 0 unconsumed, 1 consumed. */
    public int getConsumeState() {
        return consumeState;
    }
}
