// Stand-in for the ad SDK's argument checks (com.dorrelor.common.Preconditions).
package com.dorrelor.common;

public final class Preconditions {
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
