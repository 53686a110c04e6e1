// Stand-in for the billing SDK. No store is reached: it lists only the products a test lists with
// listProduct, and nothing is paid unless a test records a purchase with recordPurchase.
// A billing flow for an unpaid product ends as cancelled.
package com.appsflyer.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingSdk {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;

    private static final Map<String, String[]> catalogue = new HashMap<>();
    private static final Map<String, String> purchases = new HashMap<>();
    private static final Map<String, String[]> details = new HashMap<>();
    private static final List<String> subscriptions = new ArrayList<>();
    private static BillingListener listener;
    public static String userId;

    public static void listProduct(String id, String price, String originalPrice) {
        catalogue.put(id, new String[]{price, originalPrice});
    }

    public static void recordPurchase(String id, String token) {
        purchases.put(id, token);
    }

    public static void init(Activity activity, BillingListener billingListener) {
        listener = billingListener;
    }

    public static void onDestroyed(Activity activity) {
        if (listener == activity) {
            listener = null;
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onLoginSuccess(String uid) {
        userId = uid;
    }

    public static boolean isBillingInitSuccess() {
        return listener != null;
    }

    public static void queryProductDetails(List<String> inAppItems, List<String> subscriptionItems) {
        details.clear();
        subscriptions.clear();
        List<String> all = new ArrayList<>();
        if (inAppItems != null) all.addAll(inAppItems);
        if (subscriptionItems != null) {
            all.addAll(subscriptionItems);
            subscriptions.addAll(subscriptionItems);
        }
        for (String id : all) {
            if (catalogue.containsKey(id)) details.put(id, catalogue.get(id));
        }
        if (listener != null) listener.onBillingQueryItemDetailsFinished();
    }

    public static void queryPurchaseHistory() {
        if (listener == null) return;
        for (Map.Entry<String, String> purchase : purchases.entrySet()) {
            report(purchase.getKey(), purchase.getValue());
        }
        listener.onBillingPurchasesResult(OK);
    }

    public static void launchBillingFlow(String id) {
        if (listener == null) return;
        if (!details.containsKey(id)) {
            listener.onBillingPurchasesResult(ITEM_UNAVAILABLE);
        } else if (purchases.containsKey(id)) {
            report(id, purchases.get(id));
            listener.onBillingPurchasesResult(OK);
        } else {
            listener.onBillingPurchasesResult(USER_CANCELED);
        }
    }

    private static void report(String id, String token) {
        if (subscriptions.contains(id)) {
            listener.onBillingSubscribePurchased(id);
        } else {
            listener.onBillingIapPurchased(id, token);
        }
    }

    public static String getProductPrice(String id) {
        return details.containsKey(id) ? details.get(id)[0] : "";
    }

    public static String getProductOriginalPrice(String id) {
        return details.containsKey(id) ? details.get(id)[1] : "";
    }
}
