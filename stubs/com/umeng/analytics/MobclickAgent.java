// Stand-in for Umeng's analytics agent (its SDK does not load on the JVM). Nothing is sent: each call
// is kept in order in calls as the method name followed by its arguments.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<List<Object>> calls = new ArrayList<>();

    public enum EScenarioType { E_UM_NORMAL }

    private static synchronized void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent", eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent", eventId, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("onEventValue", eventId, map, value);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        record("setScenarioType", type);
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String uid) {
        record("onProfileSignIn", uid);
    }

    public static void reportError(Context context, String error) {
        record("reportError", error);
    }
}
