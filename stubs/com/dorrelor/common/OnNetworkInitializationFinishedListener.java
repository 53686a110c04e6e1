// Stand-in for the ad network's com.dorrelor.common.OnNetworkInitializationFinishedListener:
// hears how a network's initialisation ended.
package com.dorrelor.common;

import com.dorrelor.mobileads.DorrelorErrorCode;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(Class<? extends AdapterConfiguration> adapterClass, DorrelorErrorCode code);
}
