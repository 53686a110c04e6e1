// Stand-in for the platform SDK's init result.
package com.fentelor.authcore.info;

public class FentelorSDKInitResult {
}
