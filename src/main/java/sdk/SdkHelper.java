package sdk;

import android.app.Activity;

import app.util.EventTracker;

/**
 * Records the app's launch and the moment its splash is hidden as analytics events.
 */
public class SdkHelper {
    public static void recordLaunch(Activity activity, String event) {
        EventTracker.onEvent(activity, event);
    }

    public static void recordSplashHidden(Activity activity, String event) {
        EventTracker.onEvent(activity, event);
    }
}
