/*
 * Coordinates a single splash view held in static fields. init reads a JSON config, picks an
 * adapter configuration by its network key and initializes it; when that finishes or throws, it
 * calls displaySplash. With no view loaded yet, displaySplash creates the custom event adapter by
 * reflection and starts a load, whose listener stores the view, sends report events and forwards
 * callbacks to adListener. showSplash either launches SplashActivity with the stored view or sets
 * showRequested so the next successful load launches it. isShowing blocks a second launch until
 * the dismissal callback clears it.
 */
package com.dorrelor.splashads;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.base.log.JMData;
import com.dorrelor.common.AdapterConfiguration;
import com.dorrelor.common.DefaultAdapterClasses;
import com.dorrelor.common.Dorrelor;
import com.dorrelor.common.OnNetworkInitializationFinishedListener;
import com.dorrelor.common.logging.DorrelorLog;
import com.dorrelor.common.util.Json;
import com.dorrelor.common.util.Reflection;
import com.dorrelor.mobileads.DorrelorErrorCode;
import com.jlog.SdkSession;
import com.fentelor.FENTELORSplashAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class JDSplashManager {
    /**
     * Optional receiver of the adapter callbacks; every forward below checks it for null first.
     */
    public static FENTELORSplashAdListener adListener;

    /**
     * Parsed splash_class_data stored by init; loadCustomEventSplash and the report helper both
     * read it.
     */
    private static Map<String, String> splashConfig;

    /**
     * View handed over by the adapter's onSplashLoaded; null means nothing is loaded, which makes
     * displaySplash start a load instead of showing.
     */
    private static View splashView;

    /**
     * True from the launch of SplashActivity until onSplashDismissed; while true, displaySplash
     * does nothing and hasSplash returns false.
     */
    private static boolean isShowing;

    /**
     * Set when showSplash finds nothing to show; onSplashLoaded clears it and shows the new view
     * at once.
     */
    private static boolean showRequested;

    /**
     * The only place that launches the activity or starts a load; both paths are skipped while a
     * splash is showing.
     */
    private static void displaySplash(Context context,FrameLayout splashContainer) {
        Log.d("LManager", "mayShowAd---" + splashView);
        if (!isShowing) {
            if (splashView!=null) {
                Log.d("LManager", "Will show ad.");
                // Marked before the launch so any later call returns early until dismissal resets
                // it.
                isShowing = true;
                SplashActivity.launch(context, splashView);
            } else {
                Log.d("LManager", "Can not show ad.");
                loadCustomEventSplash(context,splashContainer);
            }
        }
    }


    /**
     * Drops the loaded view so hasSplash turns false; isShowing is left as it is.
     */
    public static void destory(){
        if(splashView!=null)
        splashView = null;
    }

    public static boolean hasSplash(){
        Log.e("LManager","isShowingAd:"+isShowing+"splashView:"+splashView);
        // Example: loaded and not shown (isShowing false, view set) gives true; once launched,
        // isShowing true gives false.
        return !isShowing && splashView != null;
    }

    public static void init(final Context context,final FrameLayout splashContainer){//start load
        SdkSession.log("start init splash");
        Log.d("LManager","mSplashContaine--"+splashContainer);
        // Only the process whose name equals the package name continues; the "unknown" fallback
        // never matches a package name, so a failed lookup also ends init here.
        String processName = getCurrentProcessName(context, "unknown");
        if (!processName.equals(context.getPackageName())){
            SdkSession.log("Application is no game launch");
            return;
        }
        // A missing config value means no splash for this app, and init stops before any state is
        // set.
        String splashData = Dorrelor.getStringConfig("splash_class_data", context);
        if (null==splashData){
           Log.i("LManager","Skip splash");
           return;
        }
        Map<String,String> adUnitsMap;
        try {
            // Malformed JSON yields an empty map, so network is null below and className stays
            // empty.
            adUnitsMap = Json.jsonStringToMap(splashData);
        } catch (JSONException e) {
            adUnitsMap = new HashMap<String, String>();
        }
        splashConfig = adUnitsMap;
        String network = adUnitsMap.get("network");
        if (TextUtils.isEmpty(network)){
            SdkSession.d("Init splash---:splash_class_data not contain network");
        }
        String className = "";
        // A null network skips the switch, which would throw NullPointerException on a null
        // String; an unmatched key leaves className empty. The mtg and mmediation keys select the
        // same configuration class.
        if (network!=null){
            switch (network){
                case toutiao:
                    className = DefaultAdapterClasses.BYTECODE_ADAPTER_CONFIGURATION.mClassName;
                    break;
                case mtg:
                    className = DefaultAdapterClasses.MMediation_CONFIGURATION.mClassName;
                    break;
                case ks:
                    className = DefaultAdapterClasses.KS_ADAPTER_CONFIGURATION.mClassName;
                    break;
                case gdt:
                    className = DefaultAdapterClasses.GDT_ADAPTER_CONFIGURATION.mClassName;
                    break;
                case mmediationKey:
                    className = DefaultAdapterClasses.MMediation_CONFIGURATION.mClassName;
                    break;
            }
        }

        AdapterConfiguration adapterConfiguration;
        try {
            // Any exception while creating the configuration ends init with a log, so no load
            // starts.
            adapterConfiguration = Reflection.instantiateClassWithEmptyConstructor(className, AdapterConfiguration.class);
        } catch (Exception exception) {
            SdkSession.log("Init splash---:Unable to find class:" + className);
            DorrelorLog.log(DorrelorLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE, "Unable to find class " + className, exception);
            return;
        }
        try {
            // The completion callback ignores the error code, so a failed network initialization
            // still leads to displaySplash and an adapter load.
            adapterConfiguration.initializeNetwork(context, adUnitsMap, new OnNetworkInitializationFinishedListener() {
                @Override
                public void onNetworkInitializationFinished(@NonNull Class<? extends AdapterConfiguration> adapterClass, @NonNull DorrelorErrorCode code) {
                    JDSplashManager.displaySplash(context, splashContainer);
                }
            });
        }catch (Exception exception){
            // A throwing initializeNetwork takes the same path, so loading does not depend on
            // network setup succeeding.
            JDSplashManager.displaySplash(context,splashContainer);
        }


    }

     /**
      * A loaded, unshown view is launched now; otherwise the request is remembered for
      * onSplashLoaded. While a splash is already showing, hasSplash is false, so this also sets
      * showRequested.
      */
     public static void showSplash(Context context, FrameLayout splashContainer){
         Log.d("LManager","showing");
           if (hasSplash()){
               displaySplash(context,splashContainer);
           }else {
               showRequested =true;
           }
    }


    /**
     * Network keys matched against the config's network field; SplashClassNames uses the same
     * literals.
     */
    private static final String toutiao = "toutiao";
    private static final String mtg = "mtg";
    private static final String ks = "ks";
    private static final String gdt = "gdt";
    private static final String mmediationKey = "mmediation";

    private static void loadCustomEventSplash(final Context context, final FrameLayout splashContainer) {
        // The load-start event is sent before the adapter is created, so it is recorded even when
        // creation fails.
        JMData.onEvent(DefaultAdapterClasses.RHub("myhubStartLoadAd"),buildReportParams(splashConfig));
        // A missing custom-event-class-name gives null, which makes reflective creation throw; the
        // catch below only logs it.
        String className = splashConfig.get("custom-event-class-name");
        Log.d("LManager","run:"+className);
        try {
            CustomEventSplash customEventSplash = CustomEventSplashFactory.create(className);
            // The container is handed to the adapter before loadSplash is called.
            customEventSplash.show(splashContainer);
            customEventSplash.loadSplash(context, splashConfig, new CustomEventSplash.CustomEventSplashListener() {
                public void onSplashDismissed() {
                    Log.d("LManager","onSplashDismissed");
                    // Clearing both returns the manager to its pre-load state: hasSplash is false
                    // and the next displaySplash starts a new load.
                    isShowing = false;
                    splashView = null;
                    // Finishes SplashActivity if it still exists and drops its view reference.
                    SplashActivity.destroySplash();
                    if (adListener!=null){
                        adListener.onSplashDismissed();
                    }
                }

                public void onSplashFailed(int errorCode, String errorMessage) {
                    Log.e("LManager","onSplashFailed--code: " + errorCode +"--msg: "+errorMessage);
                    // Same report fields plus the adapter's message under reason; isShowing and
                    // showRequested are not changed here.
                    Map<String, Object> paramsMap = buildReportParams(splashConfig);
                    paramsMap.put("reason", errorMessage);
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubFailLoadAd"), paramsMap);
                    if (adListener!=null)
                        adListener.onSplashFailed(errorCode, errorMessage);
                }

                public void onSplashLoaded(View view) {
                    // Stored first so displaySplash below finds a view and launches instead of
                    // loading again.
                    splashView = view;
                    Log.d("LManager","onSplashLoaded");
                    // Consumes a request made while nothing was loaded; cleared before
                    // displaySplash so it fires only once.
                    if (showRequested) {
                        showRequested = false;
                        JDSplashManager.displaySplash(context, splashContainer);
                    }
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubSuccLoadAd"), buildReportParams(splashConfig));
                    if (adListener!=null)
                        adListener.onSplashLoaded();
                }

                public void onSplashShow() {
                    Log.e("LManager", "onSplashShow");
                    // Impression event driven by the adapter, separate from the launch of
                    // SplashActivity.
                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubShow"), buildReportParams(splashConfig));
                    if (adListener!=null) {
                        Log.d("LManager","adListener is not null");
                        adListener.onSplashShow();
                    }
                }
                public void onSplashClicked() {
                    Log.e("LManager", "onSplashClicked");

                    JMData.onEvent(DefaultAdapterClasses.RHub("myhubClickAd"), buildReportParams(splashConfig));
                    if (adListener!=null)
                        adListener.onSplashClicked();
                }
            });
        } catch (Exception e) {
            // Covers class lookup, cast, construction, show and synchronous loadSplash failures;
            // none of them reaches adListener.
            Log.e("LManager","load Splash fail:"+e);
        }
    }


    /**
     * Finds this process's name by matching its pid against the running app processes; any
     * exception also yields defaultName.
     */
    private static String getCurrentProcessName(Context context, String defaultName) {
        try {
            int myPid = android.os.Process.myPid();
            // The fallback defaultName is returned when the list is null or holds no entry for this
            // pid.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (runningAppProcesses == null) return defaultName;
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == myPid) {
                    return processInfo.processName;
                }
            }
            return defaultName;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultName;
        }
    }

    private static Map<String, Object> buildReportParams(Map<String,String> adUnitsMap) {
        Map<String, Object> paramsMap = new HashMap<>();

        // A missing network is reported as the literal "unknow".
        String adSource = "unknow";
        String network = adUnitsMap.get("network");
        if (network != null) {
            adSource = network;
        }
        // Plain concatenation, so missing keys appear as the text null: appid "A1" with no codeid
        // gives "A1 null".
        String adPlacementId = adUnitsMap.get("appid") + " " + adUnitsMap.get("codeid");

        // Fixed version tag and platform sent with every report.
        paramsMap.put("SdkVersion", "20210625_1429");
        paramsMap.put("os", "ANDROID");
        paramsMap.put("adSource", adSource);
        paramsMap.put("adType", "splash");
        paramsMap.put("adPlacementId", adPlacementId);

        return paramsMap;
    }

}
