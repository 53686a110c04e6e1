// Stand-in for the billing SDK's listener: what the store reports back to the game.
package com.appsflyer.billing;

public interface BillingListener {
    void onBillingQueryItemDetailsFinished();

    void onBillingSubscribePurchased(String sku);

    void onBillingIapPurchased(String sku, String token);

    void onBillingPurchasesResult(int code);
}
