// Stand-in for the ad network's com.dorrelor.nativeads.NativeErrorCode: why a native ad unit did
// not load.
package com.dorrelor.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
