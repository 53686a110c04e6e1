// Stand-in for the ad SDK's logger com.dorrelor.common.logging.DorrelorLog (outside code): writes
// to Android's log.
package com.dorrelor.common.logging;

import android.util.Log;

public class DorrelorLog {
    public enum AdapterLogEvent {
        CUSTOM_WITH_THROWABLE
    }

    public static void log(AdapterLogEvent event, String message, Exception exception) {
        Log.w("DorrelorLog", event + ": " + message, exception);
    }
}
