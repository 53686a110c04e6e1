// Stand-in for the platform SDK's subscription update listener.
package com.fentelor.sdk.purchase;

import java.util.List;

public interface FentelorSDKSubscriptionItemUpdatedCallback {
    void subscriptionItemUpdated(List<FentelorSDKSubscriptionItem> items);
}
