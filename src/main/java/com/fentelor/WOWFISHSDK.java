/*
 * Static facade through which a game starts the ad SDK and drives interstitial, rewarded,
 * interact, native, banner and splash ads, most calls delegating straight to the Dorrelor classes,
 * AdsSettings or SdkSession. Initialization runs from initSDK into initAdsLog, which sets request
 * headers and the JMData log, then into initAds, which stores the puid and event bridge in
 * SdkSession and requests AB settings. The entry-based show calls for interstitial, banner and
 * rewarded ads first record the caller's Activity (and for two of them the ViewGroup) as weak
 * references keyed by entry and ad type, which getShowEntryActivity and getShowEntryViewGroup read
 * back later. Listener setters adapt the game-facing interfaces to the Dorrelor listener types.
 */
package com.fentelor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.base.IPublic;
import com.base.device.FingerInfo;
import com.base.id.Puid;
import com.base.log.JMData;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.ThreadUtil;
import com.dorrelor.common.Dorrelor;
import com.dorrelor.mobileads.DorrelorErrorCode;
import com.dorrelor.mobileads.DorrelorInteract;
import com.dorrelor.mobileads.DorrelorInterstitial;
import com.dorrelor.mobileads.DorrelorRewardedVideos;
import com.dorrelor.mobileads.JDBannerManager;
import com.dorrelor.nativeads.DorrelorNative;
import com.dorrelor.nativeads.JDNativeManager;
import com.dorrelor.splashads.JDSplashManager;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point for the game side. When useUpltv is true, the show, has and lifecycle calls
 * below return without reaching the Dorrelor ad layer.
 */
public class WOWFISHSDK implements IPublic {

    /**
     * 请谨慎使用。默认为否
     */
    public static boolean useUpltv = false;

    /**
     * Public, and read in this class only by getUPltvGameEntry, which reports a null or empty
     * value as "unkonw"; nothing here writes it.
     */
    public static String upltvShowingEntry = "";

    /**
     * Copied once when the class is initialized, so it keeps whatever SdkSession.sdkVersion held
     * at that moment; it appears only in log text.
     */
    public static String InterFaceSDKVersion = SdkSession.sdkVersion;

    /**
     * Keyed by getAdMapKeyString, so entry "level1" with type "interstitial" gives
     * "level1_interstitial". The weak reference lets a finished Activity be collected, and a null
     * value records that the last show call for that key passed no Activity.
     */
    private static HashMap<String, WeakReference<Activity>> mapAdsActivityContainer = new HashMap<>();
    /**
     * Same keys and null convention as the Activity map, filled only by the interstitial show call
     * and showBanner(String, Activity, ViewGroup).
     */
    private static HashMap<String, WeakReference<ViewGroup>> mapAdsViewGroupContainer = new HashMap<>();

    /**
     * JMData is initialized before initAds is called, so events that Dorrelor forwards through the
     * bridge reach a configured logger.
     */
    private static void initAdsLog(Context context, String cpId, String gameId, String mPuid) {
        Log.i("LManager", "JinitAdsLog--cpid:" + cpId + "---gameid:" + gameId);

        // HeaderManager is initialized before any putHeader call, and the device-id header below
        // carries the puid passed in.
        HeaderManager.getInstance().init(context, cpId + "_" + gameId);
        HeaderManager.getInstance().putHeader("sdk_version", "1");
        HeaderManager.getInstance().putHeader("cp_content_version", "1");

        //添加设备id
        HeaderManager.getInstance().putHeader("device-id", mPuid);
        //主动获取一次idfa
        FingerInfo.getFinger(context).complete(context, new FingerInfo.CompleteListener() {
            @Override
            public void onFinish(FingerInfo info) {
                // The idfa arrives in a callback, so its header is added only when the callback
                // runs, and only if the value is neither null nor the literal "NULL".
                if (info != null && info.getIdfa() != null && !info.getIdfa().equals("NULL")) {
                    HeaderManager.getInstance().putHeader("idfa", info.getIdfa());
                }
            }
        });
        // The log configuration carries the same puid as the device-id header.
        JMConfiguration jmConfig = JMConfiguration.init(cpId, gameId)
                .setPostUrl("https://light-client-log.example/clientlog/light_client_log")
                .setTimeUrl("https://light-client-log.example/time")
                .setPostMaskKey("YOUR_POST_MASK_KEY")
                .setPUID(mPuid);

        JMData.init(context, jmConfig);
        Log.i("LManager", "JinitAdsLog--cpid:" + cpId + "---gameid:" + gameId);


        // Events delivered to this interface are passed unchanged to JMData.onEvent; initAds
        // stores the interface in SdkSession.
        initAds(context, cpId + "_" + gameId,mPuid, new Dorrelor.AdsEventInterface() {
            @Override
            public void onEvent(String id, Map args) {
                JMData.onEvent(id, args);
            }
        });

        Log.i("LManager", "JMData init success");
    }

    /**
     * Takes the puid from Puid.getPuid. initAdsLog already requests AB settings for the same
     * cp_game_id_packageName key, and the call at the end requests them again with the puid that
     * SdkSession.getPuid returns.
     */
    public static void initSDK(Context context, String cp_game_id, String packageName) {
        String puid = Puid.getPuid(context);
        Log.e("LManager", "puid from com.jdtech.jmdata.id.Puid.getPuid:" + puid);
        initAdsLog(context, cp_game_id, packageName, puid);
        Log.i("WOWFISHSDK", "initSDK without puid--InterFaceSDKVersion:" + InterFaceSDKVersion);
        String mPuid = SdkSession.getPuid(context);

        /**
         * 获取getab配置
         */
        Dorrelor.getAbSettingFromServer(cp_game_id + "_" + packageName, mPuid, context);
    }

    /**
     * Stores pn in AdsSettings.rpKey.
     */
    public static void RP(String pn) {
        AdsSettings.rpKey = pn;
    }

    /**
     * Delegates to SdkSession.setUserId. setUserID below differs: it rejects null or empty ids and
     * writes SdkSession.userId directly.
     */
    public static void setUserId(String uid) {
        SdkSession.setUserId(uid);
    }

    /**
     * 不初始化日志系统(JMDATA)
     *
     * @param context
     * @param cpid
     * @param puid
     * @param adsEventInterface
     */
    public static void initAds(Context context, String cpid, final String puid, Dorrelor.AdsEventInterface adsEventInterface) {

        // The puid goes into SdkSession before anything logs with it or requests AB settings.
        SdkSession.RP(puid);

        // Any Exception from these assignments is logged, and initialization still goes on to the
        // AB request.
        try {
            SdkSession.eventLogEnabled = true;
            SdkSession.adsEventInterface = adsEventInterface;
        } catch (Exception e) {
            Log.e("LManager", "Can't not init log");
            e.printStackTrace();
        }

        // context must be non-null, because its package name is read for this log line.
        SdkSession.log("WOWFISHSDK---initAds with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion + "--pn:" + context.getPackageName());
        /**
         * 获取getab配置
         */
        Dorrelor.getAbSettingFromServer(cpid, puid, context);
    }

    /**
     *
     * @param cp_game_id
     * @param packageName
     * @param puid
     */
    public static void initSDK(Context context, String cp_game_id, String packageName, String puid) {
        // The puid is set in SdkSession here and again, with the same value, inside initAds.
        SdkSession.RP(puid);

        Log.i("LManager", "initSDK with puid:" + puid + "--InterFaceSDKVersion:" + InterFaceSDKVersion);

        // initAdsLog already requests AB settings with this key and puid, so the call below
        // repeats that request.
        initAdsLog(context, cp_game_id, packageName, puid);
        /**
         * 获取getab配置
         */
        Dorrelor.getAbSettingFromServer(cp_game_id + "_" + packageName, puid, context);
    }


    /**
     * The listener is passed straight to DorrelorRewardedVideos, with no wrapping or null check
     * here.
     */
    public static void setRewardedVideoListener(FENTELORRewardedVideoListener listener) {
        DorrelorRewardedVideos.setGameRewardedVideoListener(listener);
    }

    /**
     * A null listener still registers a wrapper, and that wrapper's callbacks then do nothing.
     */
    public static void setInterstitialListener(final FENTELORInterstitialAdListener listener) {
        DorrelorInterstitial.setGameInterstitialListener(new DorrelorInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(DorrelorInterstitial adUnit) {
                // Each callback reports the entry the unit was last asked to show, plus response
                // info built by SdkSession. Any exception is swallowed, so a failing game callback
                // does not propagate into the ad layer.
                try {
                    if (listener != null) {
                        listener.onInterstitialLoaded(adUnit.getCurrentTryToShowGameEntry(), SdkSession.getAdResponseInfo(adUnit.getLastAdResponse()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialFailed(DorrelorInterstitial adUnit, DorrelorErrorCode e) {
                try {
                    if (listener != null) {
                        // Failures pass the error's int code and its toString text in place of
                        // response info.
                        listener.onInterstitialFailed(adUnit.getCurrentTryToShowGameEntry(), e.getIntCode(), e.toString());
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onInterstitialShown(DorrelorInterstitial adUnit) {
                try {
                    if (listener != null) {
                        listener.onInterstitialShown(adUnit.getCurrentTryToShowGameEntry(), SdkSession.getAdResponseInfo(adUnit.getLastAdResponse()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialClicked(DorrelorInterstitial adUnit) {
                try {
                    if (listener != null) {
                        listener.onInterstitialClicked(adUnit.getCurrentTryToShowGameEntry(), SdkSession.getAdResponseInfo(adUnit.getLastAdResponse()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialDismissed(DorrelorInterstitial adUnit) {
                try {
                    if (listener != null) {
                        listener.onInterstitialDismissed(adUnit.getCurrentTryToShowGameEntry(), SdkSession.getAdResponseInfo(adUnit.getLastAdResponse()));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A null Activity is stored as a null value rather than skipped, so it replaces any Activity
     * an earlier show call recorded for the same entry and type.
     */
    private static void addShowEntryActivity(String entry, String adType, Activity mActivity) {
        if (mActivity == null) {
            Log.e("LManager", "addShowEntryActivity---mActivity is null ");

            if (mapAdsActivityContainer != null) {
                mapAdsActivityContainer.put(getAdMapKeyString(entry, adType), null);
            }
            return;
        }

        Log.e("LManager", "addShowEntryActivity---mActivity: " + mActivity.getLocalClassName());
        // A weak reference keeps the map from holding the Activity alive after it finishes.
        WeakReference<Activity> weakRefActivity = new WeakReference<>(mActivity);
        if (mapAdsActivityContainer != null) {
            mapAdsActivityContainer.put(getAdMapKeyString(entry, adType), weakRefActivity);
        }


    }


    /**
     * Mirrors addShowEntryActivity: a null container overwrites the key with null.
     */
    private static void addShowEntryViewGroup(String entry, String adType, ViewGroup mViewGroup) {
        if (mViewGroup == null) {
            Log.e("LManager", "addShowEntryViewGroup---mViewGroup is null ");

            if (mapAdsViewGroupContainer != null) {
                mapAdsViewGroupContainer.put(getAdMapKeyString(entry, adType), null);
            }
            return;
        }

        WeakReference<ViewGroup> weakRefViewGroup = new WeakReference<>(mViewGroup);
        if (mapAdsViewGroupContainer != null) {
            mapAdsViewGroupContainer.put(getAdMapKeyString(entry, adType), weakRefViewGroup);
        }


    }

    /**
     * Builds the key shared by both maps, and logs it on every call, lookups included.
     */
    private static String getAdMapKeyString(String entry, String adType) {

        String keyString = entry + "_" + adType;
        Log.i("LManager", "getAdMapKeyString:" + keyString);
        return keyString;
    }

    /**
     * Returns null when the key is absent or its weak reference was cleared. If a null was stored
     * for the key, calling get() on it throws, and the catch logs an error before null is
     * returned.
     */
    public static Activity getShowEntryActivity(String entry, String adType) {

        try {
            String keyString = getAdMapKeyString(entry, adType);
            if (mapAdsActivityContainer != null && mapAdsActivityContainer.size() != 0) {
                if (mapAdsActivityContainer.containsKey(keyString)) {
                    return mapAdsActivityContainer.get(keyString).get();
                }
            }


        } catch (Exception e) {
            Log.e("LManager", "getShowEntryActivity--error");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getShowEntryActivity, except that a stored null or any other exception is
     * swallowed without logging.
     */
    public static ViewGroup getShowEntryViewGroup(String entry, String adType) {

        try {
            String keyString = getAdMapKeyString(entry, adType);
            if (mapAdsViewGroupContainer != null && mapAdsViewGroupContainer.size() != 0) {
                if (mapAdsViewGroupContainer.containsKey(keyString)) {
                    return mapAdsViewGroupContainer.get(keyString).get();
                }
            }


        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Does nothing; context is ignored.
     */
    public static void showUpltvDebugView(Context context) {

    }

    /**
     * The Activity and container are recorded at once on the calling thread, even when useUpltv is
     * set. Only the show itself is posted to the main thread.
     */
    public static void showInterstitialAd(String entry, Activity mActivity, ViewGroup mViewGroup) {
        addShowEntryActivity(entry, "interstitial", mActivity);
        addShowEntryViewGroup(entry, "interstitial", mViewGroup);


        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, not when it is posted, so a change in
                // between decides whether the ad is shown.
                if (WOWFISHSDK.useUpltv == true) {
                    return;
                }


                DorrelorInterstitial.ShowInterstitial(entry);
            }
        });
    }

    /**
     * Records null for both the Activity and the container under this entry's interstitial key,
     * clearing anything recorded before.
     */
    public static void showInterstitialAd(String entry) {

        showInterstitialAd(entry, null, null);
    }

    /**
     * 只记录banner入口对应的Activity和容器
     *
     * @param entry
     */
    public static void showBanner(String entry, Activity mActivity, ViewGroup mViewGroup) {
        // Nothing is displayed here, unlike showBanner(int).
        addShowEntryActivity(entry, "banner", mActivity);
        addShowEntryViewGroup(entry, "banner", mViewGroup);
    }


    /**
     * @param entry
     */
    public static void showVideoAd(String entry, Activity mActivity) {
        // Only the Activity is recorded, under the reward key; rewarded ads keep no container.
        addShowEntryActivity(entry, "reward", mActivity);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (WOWFISHSDK.useUpltv == true) {
                    return;
                }

                DorrelorRewardedVideos.showRewardedVideo(entry);
            }
        });

    }


    /**
     * Records a null Activity for this entry's reward key before showing.
     */
    public static void showVideoAd(String entry) {
        showVideoAd(entry, null);
    }


    /**
     * Passes the host to AdsSettings.RP.
     */
    public static void setAdsHost(String adHost) {
        AdsSettings.RP(adHost);
    }

    public static void resetAdsModelVer() {
        AdsSettings.resetAdsModelVer();
    }

    /**
     * @param forceOnline
     */
    public static void resetAdsHost(boolean forceOnline) {
        AdsSettings.resetAdsHost(forceOnline);
    }


    public static String getAvailableEntry() {
        return AdsSettings.getAvailableEntry();
    }

    /**
     * The match is exact and case-sensitive: "A" gives "fentelor", "B" gives "upltv", null or empty
     * gives "isNull", and any other value is returned unchanged.
     */
    public static String getABMedia(String abMedia) {
        if (abMedia == null || abMedia.length() == 0) {
            return "isNull";
        }

        if (abMedia.equals("A")) {
            return "fentelor";
        } else if (abMedia.equals("B")) {
            return "upltv";
        }

        return abMedia;
    }


    /**
     * Returns false without asking DorrelorRewardedVideos while useUpltv is set, and also returns
     * false when the check throws.
     */
    public static boolean hasRewardedVideo(String entry) {
        if (useUpltv == true) {
            return false;
        }


        boolean hasReward = false;
        try {
            hasReward = DorrelorRewardedVideos.hasRewardedVideo(entry);
        } catch (Exception e) {

        }
        return hasReward;
    }

    /**
     * Same rules as hasRewardedVideo, applied to DorrelorInterstitial.
     */
    public static boolean hasInterstitial(String entry) {
        if (useUpltv == true) {
            return false;
        }

        boolean hasInter = false;
        try {
            hasInter = DorrelorInterstitial.hasInterstitial(entry);
        } catch (Exception e) {

        }
        return hasInter;
    }

    /**
     * Neither gated by useUpltv nor wrapped in try/catch, so an exception from DorrelorInteract
     * reaches the caller.
     */
    public static boolean hasInteractAd(String entry) {

        return DorrelorInteract.hasInteractAd(entry);
    }

    public static void showInteractAd(String entry) {

        DorrelorInteract.showInteract(entry);
    }

    public static void setInteractAdListener(FENTELORInteractAdListener listener) {
        DorrelorInteract.setInteractAdListener(listener);
    }

    /**
     * Forwarded to JDNativeManager as is, with no range check here.
     */
    public static void setNativeCustomWidth(int size){
        JDNativeManager.setNativeWidth(size);
    }
    /**
     * 获取原生广告数据
     *
     * @param unitId
     * @param activity
     */
    public static void loadNativeAd(String unitId, Activity activity, String entry) {

        // An entry listed in AdsSettings.forbiddenEntries is dropped with a log line before any
        // load starts. This check runs only here, not in the other native calls.
        if (AdsSettings.forbiddenEntries.contains(entry)){
            Log.e("LManager", "entry is in entrysForbid");
            return;
        }

        JDNativeManager.loadNative(unitId, activity, entry);
    }

    public static void closeNativeAd(String entry) {
        DorrelorNative.closeNativeAd(entry);
    }

    public static void closeNativeAd(String entry, String unitid) {
        DorrelorNative.closeNativeAd(entry, unitid);
    }

    public static void showNativeAdFixed(String entry, int left, float top) {
        DorrelorNative.showNativeAdFixed(entry, left, top);
    }

    public static boolean hasNativeAd(String entry) {
        return DorrelorNative.hasNativeAd(entry);
    }

    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {

        return AdsSettings.getNativeAdUnitIdAndStyle();
    }

    public static void setNativeListener(FentelorSDKNativeAdListener adListener) {
        DorrelorNative.setGameNativeListener(adListener);
    }

    /**
     * showBanner
     *
     * @param position
     */
    public static void showBanner(int position) {
        // Goes to JDBannerManager directly, and has no link to the entry-keyed record kept by
        // showBanner(String, Activity, ViewGroup).
        JDBannerManager.showBanner(position);
    }

    /**
     * 关闭banner广告
     */
    public static void dismissBanner() {
        JDBannerManager.dismissBanner();
    }

    /**
     * Assigns the static field on JDSplashManager, so a later call replaces the listener, and
     * passing null clears it.
     */
    public static void setSplashListener(FENTELORSplashAdListener adListener) {
        JDSplashManager.adListener = adListener;
    }

    /**
     * Splash setup, display and availability all go to JDSplashManager, through this method,
     * showSplash and hasSplash.
     */
    public static void initSplash(Context activity, FrameLayout splashContainer) {
        JDSplashManager.init(activity, splashContainer);
    }

    public static void showSplash(Context context, FrameLayout contentFrameLayout) {
        JDSplashManager.showSplash(context, contentFrameLayout);
    }

    /**
     * Shows through DorrelorInteract.showInteract, the same call showInteractAd makes, while
     * hasSplashAd asks Dorrelor instead.
     */
    public static void showSplashAd(String splashName) {

        DorrelorInteract.showInteract(splashName);
    }


    public static boolean hasSplashAd(String splashName) {
        return Dorrelor.hasSplashAd(splashName);
    }

    public static boolean hasSplash() {
        return JDSplashManager.hasSplash();
    }

    public static void onPause(@NonNull final Activity activity) {
        if (useUpltv) {
            return;
        }

        Dorrelor.onPause(activity);
    }

    public static void onResume(@NonNull final Activity activity) {
        if (useUpltv) {
            return;
        }
        Dorrelor.onResume(activity);
    }

    public static void onDestroy(@NonNull final Activity activity) {
        if (useUpltv) {
            return;
        }

        Dorrelor.onDestroy(activity);
    }

    public static void onStart(@NonNull final Activity activity) {
        if (useUpltv) {
            return;
        }

        Dorrelor.onStart(activity);
    }

    public static void onStop(@NonNull final Activity activity) {
        if (useUpltv) {
            return;
        }

        Dorrelor.onStop(activity);
    }

    /**
     * Rejects a null or empty id with an error log, then sets SdkSession.userId directly rather
     * than going through SdkSession.setUserId.
     */
    public static void setUserID(String userUID) {
        if (userUID == null || userUID.length() <= 0) {
            Log.e("LManager", "setUserID params is null");
            return;
        }
        Log.i("LManager", "set uid:" + userUID);
        SdkSession.userId = userUID;
    }

    /**
     * Falls back to "unkonw", spelled as shown, when no entry has been stored.
     */
    public static String getUPltvGameEntry() {
        if (upltvShowingEntry == null || upltvShowingEntry.length() == 0) {
            return "unkonw";
        }

        return upltvShowingEntry;
    }

    /**
     * A null listener leaves any earlier registration in place. The wrapper adapts the public
     * interface to Dorrelor's own.
     */
    public static void setCocosPluginListener(final OnPluginResultListener listener) {

        if (listener == null) {
            return;
        }

        Dorrelor.setCocosPluginListener(new Dorrelor.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String id, String args) {
                listener.callBackToCocos(id, args);
            }
        });
    }

    /**
     * Returns the listener registered with Dorrelor. After setCocosPluginListener that is the
     * wrapper, not the object the game passed in.
     */
    public static Dorrelor.OnPluginResultListener getCocosPluginListener() {
        return Dorrelor.getCocosPluginListener();
    }

    /**
     * Only registers the listener; parameters arrive whenever Dorrelor calls onlineParamsUpdate. A
     * null listener leaves the earlier one in place.
     */
    public static void getInGameOnlineParams(final InGameOnlineParamsListener listener) {
        if (listener == null) {
            return;
        }

        Dorrelor.setInGameOnlineParamsListener(new Dorrelor.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> paramsMap) {
                listener.onlineParamsUpdate(paramsMap);
            }
        });
    }

    /**
     * Game-side callback that setCocosPluginListener adapts; id and args pass through unchanged.
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String id, String args);
    }

    /**
     * Toggles Dorrelor's debug logging.
     */
    public static void showDebugLog(boolean isOn) {
        Dorrelor.showDebugLog(isOn);
    }

    /**
     * Receives the map Dorrelor supplies on each update, once registered through
     * getInGameOnlineParams.
     */
    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> paramsMap);
    }
}
