// Stand-in for the platform SDK's store item details (made only for items a test lists).
package com.fentelor.sdk.purchase;

public interface FentelorSDKPaymentItemDetails {
    String getItemID();

    String getDisplayName();

    long getPrice();

    String getCurrency();

    String getFormattedPrice();

    String getType();
}
