// Stand-in for the ad SDK's entry point (com.dorrelor.common.Dorrelor). The settings a server would
// send come from the local ad settings (com.jlog.AdsSettings, see its header); init loads the listed
// interstitial and rewarded units and the native units of the fixed window (those without an adStyle)
// through the managers, as the SDK does; native units with an adStyle are left to the game's
// loadNativeAd. Lifecycle calls keep the activity in front, on which the banner is shown.
package com.dorrelor.common;

import android.app.Activity;
import android.content.Context;

import com.dorrelor.mobileads.DorrelorInteract;
import com.dorrelor.mobileads.JDInterstitalManager;
import com.dorrelor.mobileads.JDRewardManager;
import com.dorrelor.nativeads.JDNativeManager;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Dorrelor {
    public interface AdsEventInterface {
        void onEvent(String id, Map args);
    }

    public interface OnPluginResultListener {
        void callBackToCocos(String id, String args);
    }

    public interface InGameOnlineParamsListener {
        void onlineParamsUpdate(Map<String, String> paramsMap);
    }

    /** The activity last started or resumed, until it stops. */
    public static Activity currentActivity;
    private static OnPluginResultListener pluginListener;
    private static InGameOnlineParamsListener onlineParamsListener;
    private static Map<String, String> onlineParams;

    public static void init(Context context, boolean isMO) {
        SdkSession.log("Dorrelor---init isMO:" + isMO);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
            for (String adUnitId : AdsSettings.unitIds("interstitial")) {
                JDInterstitalManager.LoadInterstitial(adUnitId, currentActivity);
            }
            for (String adUnitId : AdsSettings.unitIds("reward")) {
                JDRewardManager.ManagerLoadRewardedVideo(adUnitId);
            }
            for (String adUnitId : AdsSettings.unitIds("native")) {
                if (AdsSettings.isWindowUnit(adUnitId)) {
                    JDNativeManager.LoadNative(adUnitId, currentActivity);
                }
            }
        }
    }

    /** Reads the ad settings again and hands their online params to the listener. */
    public static void getAbSettingFromServer(String appKey, String puid, Context context) {
        SdkSession.log("Dorrelor---getAbSettingFromServer appKey:" + appKey + "--puid:" + puid);
        AdsSettings.load();
        Map<String, String> params = new HashMap<>();
        JSONObject json = AdsSettings.settings().optJSONObject("online_params");
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            params.put(key, json.optString(key));
        }
        onlineParams = params;
        if (onlineParamsListener != null) {
            onlineParamsListener.onlineParamsUpdate(params);
        }
    }

    /** The settings' "configs" value for the key, or null. */
    public static String getStringConfig(String key, Context context) {
        JSONObject configs = AdsSettings.settings().optJSONObject("configs");
        return configs == null || !configs.has(key) ? null : configs.optString(key);
    }

    /** Splash ads are shown through the interact path (WOWFISHSDK.showSplashAd). */
    public static boolean hasSplashAd(String splashName) {
        return DorrelorInteract.hasInteractAd(splashName);
    }

    public static void onStart(Activity activity) {
        currentActivity = activity;
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void onDestroy(Activity activity) {
        onStop(activity);
    }

    public static void setCocosPluginListener(OnPluginResultListener listener) {
        pluginListener = listener;
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return pluginListener;
    }

    /** Params already fetched reach a listener set later at once, as a late server answer would. */
    public static void setInGameOnlineParamsListener(InGameOnlineParamsListener listener) {
        onlineParamsListener = listener;
        if (listener != null && onlineParams != null) {
            listener.onlineParamsUpdate(onlineParams);
        }
    }

    public static void showDebugLog(boolean isOn) {
        SdkSession.debug = isOn;
    }
}
