// Stand-in for the SDK's debug switch: hands it on to AppsFlyer's own debug log.
package com.appsflyer;

public class LogTools {
    public static void setIsDebug(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }
}
