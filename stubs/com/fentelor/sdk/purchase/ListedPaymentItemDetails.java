// Stand-in's store item: one item a test listed through FentelorSDKPaymentManager.listItemForTest.
package com.fentelor.sdk.purchase;

class ListedPaymentItemDetails implements FentelorSDKPaymentItemDetails {
    private final String itemID;
    private final String displayName;
    private final long price;
    private final String currency;
    private final String formattedPrice;
    private final String type;

    ListedPaymentItemDetails(String itemID, String displayName, long price, String currency, String formattedPrice, String type) {
        this.itemID = itemID;
        this.displayName = displayName;
        this.price = price;
        this.currency = currency;
        this.formattedPrice = formattedPrice;
        this.type = type;
    }

    public String getItemID() {
        return itemID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getType() {
        return type;
    }
}
