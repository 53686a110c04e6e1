// Stand-in for the platform SDK's payment callback.
package com.fentelor.sdk.purchase;

import com.fentelor.core.info.FentelorSDKError;

public interface FentelorSDKPaymentCallback {
    void paymentProcessing(FentelorSDKPaymentInfo info);

    void paymentFailed(FentelorSDKPaymentInfo info, FentelorSDKError error);
}
