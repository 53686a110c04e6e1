package core;

import android.app.Activity;

import com.google.gson.Gson;

import callback.MessageCallback;

/**
 * App-wide holder of the current game activity, a Gson and the callbacks handed in by the game screen.
 */
public class AppHolder {
    public static Activity activity;
    public static Gson gson = new Gson();
    public static ReferrerCallback referrerCallback;
    public static MessageCallback messageCallback;

    public interface ReferrerCallback {
        void onReferrer(String referrer);
    }

    public static void init(Activity activity) {
        AppHolder.activity = activity;
    }

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }
}
