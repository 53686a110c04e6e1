// Stand-in for the platform SDK's account types.
package com.fentelor.authcore;

public enum FentelorSDKAccountType {
    Device, Google, Unknow
}
