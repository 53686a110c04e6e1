// Stand-in for the ad network's mmediation adapter configuration (made by class name from
// DefaultAdapterClasses.MMediation_CONFIGURATION): initialising the network needs the config's
// app id ("appid"); it reports to the listener at once.
package com.dorrelor.mmediation;

import android.content.Context;
import android.text.TextUtils;

import com.dorrelor.common.AdapterConfiguration;
import com.dorrelor.common.OnNetworkInitializationFinishedListener;
import com.dorrelor.mobileads.DorrelorErrorCode;

import java.util.Map;

public class MMediationAdapterConfiguration implements AdapterConfiguration {
    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener) {
        // The network's error codes hold no success value: success is reported as null.
        DorrelorErrorCode code = TextUtils.isEmpty(configuration.get("appid")) ? DorrelorErrorCode.NO_FILL : null;
        listener.onNetworkInitializationFinished(MMediationAdapterConfiguration.class, code);
    }
}
