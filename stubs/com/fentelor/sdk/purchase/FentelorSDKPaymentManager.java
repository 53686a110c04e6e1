// Stand-in for the platform SDK's payment service. It has no store behind it, so it answers unpaid:
// a payment is taken (paymentProcessing) and then fails. Item details list what a test's own
// listItemForTest call listed, and fail while none is listed; the lists of purchases and
// subscriptions hold only what a test's own recordPurchaseForTest / recordSubscriptionForTest call
// put there.
package com.fentelor.sdk.purchase;

import android.content.Context;

import com.fentelor.core.FentelorSDKCallback;
import com.fentelor.core.info.FentelorSDKError;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

public class FentelorSDKPaymentManager {
    public static final String ERROR_DOMAIN = "FentelorSDKPayment";
    private static final FentelorSDKPaymentManager instance = new FentelorSDKPaymentManager();

    private final List<FentelorSDKPurchasedItem> purchases = new ArrayList<>();
    private final List<FentelorSDKSubscriptionItem> subscriptions = new ArrayList<>();
    private final List<FentelorSDKPaymentItemDetails> items = new ArrayList<>();
    private FentelorSDKSubscriptionItemUpdatedCallback subscriptionListener;
    private FentelorSDKUnconsumedItemUpdatedCallback unconsumedListener;

    public static FentelorSDKPaymentManager getInstance() {
        return instance;
    }

    private static FentelorSDKError storeUnavailable() {
        return new FentelorSDKError(ERROR_DOMAIN, 3, new IllegalStateException("billing service unavailable"));
    }

    public void fetchPaymentItemDetails(Context context, FentelorSDKCallback<List<FentelorSDKPaymentItemDetails>> callback) {
        if (items.isEmpty()) {
            callback.failure(storeUnavailable());
        } else {
            callback.success(new ArrayList<>(items));
        }
    }

    public void fetchAllPurchasedItems(Context context, FentelorSDKCallback<List<FentelorSDKPurchasedItem>> callback) {
        callback.success(new ArrayList<>(purchases));
    }

    public void fetchUnconsumedPurchasedItems(Context context, FentelorSDKCallback<List<FentelorSDKPurchasedItem>> callback) {
        callback.success(unconsumed());
    }

    public void fetchAllPurchasedSubscriptionItems(Context context, FentelorSDKCallback<List<FentelorSDKSubscriptionItem>> callback) {
        callback.success(new ArrayList<>(subscriptions));
    }

    private List<FentelorSDKPurchasedItem> unconsumed() {
        List<FentelorSDKPurchasedItem> list = new ArrayList<>();
        for (FentelorSDKPurchasedItem item : purchases) {
            if (item.consumeState == 0) {
                list.add(item);
            }
        }
        return list;
    }

    private void unconsumedChanged() {
        if (unconsumedListener != null) {
            unconsumedListener.unconsumedItemUpdated(unconsumed());
        }
    }

    public void consumePurchase(String sdkOrderID) {
        for (FentelorSDKPurchasedItem item : purchases) {
            if (item.getSdkOrderID().equals(sdkOrderID) && item.consumeState == 0) {
                item.consumeState = 1;
                item.consumeDate = System.currentTimeMillis();
                unconsumedChanged();
            }
        }
    }

    /** Restores what is recorded; fails when there is no subscription. */
    public void restoreSubscription(RestoreSubscriptionListener listener) {
        if (subscriptions.isEmpty()) {
            listener.restoreFailed(new FentelorSDKError(ERROR_DOMAIN, 4, new NoSuchElementException("no subscription to restore")));
        } else {
            listener.restoreSuccess();
        }
    }

    public void setSubscriptionItemUpdatedListener(Context context, FentelorSDKSubscriptionItemUpdatedCallback listener) {
        subscriptionListener = listener;
    }

    public void setUnconsumedItemUpdatedListener(Context context, FentelorSDKUnconsumedItemUpdatedCallback listener) {
        unconsumedListener = listener;
    }

    public void startPayment(FentelorSDKPaymentInfo info, FentelorSDKPaymentCallback callback) {
        if (info.getItemID() == null || info.getItemID().length() == 0) {
            callback.paymentFailed(info, new FentelorSDKError(ERROR_DOMAIN, 2, new IllegalArgumentException("no item to pay for")));
            return;
        }
        info.sdkOrderID = UUID.randomUUID().toString();
        callback.paymentProcessing(info);
        callback.paymentFailed(info, storeUnavailable());
    }

    /** Test only: lists one item in the store's catalogue; nothing is bought. */
    public void listItemForTest(String itemID, String displayName, long price, String currency, String formattedPrice, String type) {
        items.add(new ListedPaymentItemDetails(itemID, displayName, price, currency, formattedPrice, type));
    }

    /** Test only: records a purchase as if the store had reported one. */
    public FentelorSDKPurchasedItem recordPurchaseForTest(String itemID) {
        FentelorSDKPurchasedItem item = new FentelorSDKPurchasedItem(itemID, UUID.randomUUID().toString(), System.currentTimeMillis());
        purchases.add(item);
        unconsumedChanged();
        return item;
    }

    /** Test only: records a subscription as if the store had reported one. */
    public void recordSubscriptionForTest(String itemID, long validTime, long invalidTime) {
        subscriptions.add(new FentelorSDKSubscriptionItem(itemID, UUID.randomUUID().toString(), validTime, invalidTime));
        if (subscriptionListener != null) {
            subscriptionListener.subscriptionItemUpdated(new ArrayList<>(subscriptions));
        }
    }
}
