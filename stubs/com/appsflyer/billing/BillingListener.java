package com.appsflyer.billing;

/**
 * Stand-in for the billing SDK's listener: what the store reports back to the game.
 */
public interface BillingListener {
    void onBillingQueryItemDetailsFinished();

    void onBillingSubscribePurchased(String sku);

    void onBillingIapPurchased(String sku, String token);

    void onBillingPurchasesResult(int code);
}
