// Stand-in for the platform SDK's push service. Nothing is shown: a local notification is accepted
// when it has an id and a fire date in milliseconds since the epoch, and is then kept, one per id.
package com.fentelor.sdk.push;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class FentelorSDKPushManager {
    private static final FentelorSDKPushManager instance = new FentelorSDKPushManager();
    private final Map<String, Long> scheduled = new LinkedHashMap<>();

    public static FentelorSDKPushManager getInstance() {
        return instance;
    }

    public boolean addLocalNotification(Context context, FentelorSDKLocalMsg msg) {
        if (context == null || msg.msgID == null || msg.msgID.length() == 0) {
            return false;
        }
        try {
            scheduled.put(msg.msgID, Long.parseLong(msg.fireDate));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Fire time (ms) of the notification with this id, null when none is kept. */
    public Long getFireTime(String msgID) {
        return scheduled.get(msgID);
    }
}
