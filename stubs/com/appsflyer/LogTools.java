package com.appsflyer;

/**
 * Stand-in for the SDK's debug switch: hands it on to AppsFlyer's own debug log.
 */
public class LogTools {
    public static void setIsDebug(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }
}
