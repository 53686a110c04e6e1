// Stand-in for the platform SDK's unconsumed purchase update listener.
package com.fentelor.sdk.purchase;

import java.util.List;

public interface FentelorSDKUnconsumedItemUpdatedCallback {
    void unconsumedItemUpdated(List<FentelorSDKPurchasedItem> items);
}
