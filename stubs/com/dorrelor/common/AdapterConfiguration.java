// Stand-in for the ad network's com.dorrelor.common.AdapterConfiguration: a per-network SDK
// initialiser, created by class name with its no-argument constructor.
package com.dorrelor.common;

import android.content.Context;

import java.util.Map;

public interface AdapterConfiguration {
    void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener);
}
