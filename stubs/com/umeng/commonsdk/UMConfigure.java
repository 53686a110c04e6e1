// Stand-in for Umeng's configuration entry: init is kept in MobclickAgent's calls with its key,
// channel and device type.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.calls.add(Arrays.asList("init", appKey, channel, deviceType));
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
