// Stand-in for the platform SDK's subscription restore listener.
package com.fentelor.sdk.purchase;

import com.fentelor.core.info.FentelorSDKError;

public interface RestoreSubscriptionListener {
    void restoreSuccess();

    void restoreFailed(FentelorSDKError error);
}
