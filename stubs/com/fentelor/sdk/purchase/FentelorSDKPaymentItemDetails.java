// Stand-in for the platform SDK's store item details (the stand-in has no store, so none is made).
package com.fentelor.sdk.purchase;

public interface FentelorSDKPaymentItemDetails {
    String getItemID();

    String getDisplayName();

    long getPrice();

    String getCurrency();

    String getFormattedPrice();

    String getType();
}
