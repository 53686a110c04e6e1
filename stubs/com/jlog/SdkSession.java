// Stand-in for the ad network's session and logging (com.jlog.SdkSession): the user's ids, log
// lines, and ad events handed to the AdsEventInterface the app installs (WOWFISHSDK.initAds).
package com.jlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorrelor.common.Dorrelor;
import com.dorrelor.mobileads.AdResponse;
import com.dorrelor.nativeads.NativeErrorCode;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkSession {
    private static final String TAG = "LManager";

    public static String sdkVersion = "1.0";
    public static boolean eventLogEnabled;
    public static Dorrelor.AdsEventInterface adsEventInterface;
    public static String userId;
    public static boolean debug;
    private static String puid;

    public static void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void logInfo(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void log(String msg) {
        logInfo(msg);
    }

    public static void d(String msg) {
        logDebug(msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /** Hands the event to the installed interface when event logging is on. */
    public static void logEvent(String id, Map args) {
        if (eventLogEnabled && adsEventInterface != null) {
            adsEventInterface.onEvent(id, args);
        }
    }

    private static Map<String, Object> params(String adType, String adUnitId, AdResponse response) {
        Map<String, Object> params = new HashMap<>();
        params.put("adType", adType);
        params.put("adUnitId", adUnitId);
        params.put("adSource", response == null ? null : response.getNetworkType());
        return params;
    }

    public static void reportLoadSuccess(String adType, String adUnitId, AdResponse response) {
        logEvent("AdLoadSuccess", params(adType, adUnitId, response));
    }

    public static void reportAdClosed(String adType, String adUnitId, String entry, AdResponse response) {
        Map<String, Object> params = params(adType, adUnitId, response);
        params.put("AdEntrance", entry);
        logEvent("AdClosed", params);
    }

    public static void reportLoadFailure(String adType, String adUnitId, NativeErrorCode errorCode, int tries) {
        Map<String, Object> params = params(adType, adUnitId, null);
        params.put("reason", String.valueOf(errorCode));
        params.put("tries", tries);
        logEvent("AdLoadFailure", params);
    }

    /** What the game hears about an ad: its network, with the ad unit id in the extras. */
    public static AdInfo getAdResponseInfo(AdResponse response) {
        JSONObject json = new JSONObject();
        try {
            if (response != null) {
                json.put("network", response.getNetworkType());
                json.put("extras", new JSONObject().put("adUnitId", response.getAdUnitId()));
            }
        } catch (Exception e) {
            logError("getAdResponseInfo---" + e);
        }
        return new AdInfo(json);
    }

    public static void RP(String id) {
        puid = id;
    }

    /** The id given to RP, else one made once for this install and kept. */
    public static String getPuid(Context context) {
        if (puid == null) {
            SharedPreferences prefs = context.getSharedPreferences("jlog_session", Context.MODE_PRIVATE);
            puid = prefs.getString("puid", null);
            if (puid == null) {
                puid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("puid", puid).apply();
            }
        }
        return puid;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
