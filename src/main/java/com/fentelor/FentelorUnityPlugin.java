/*
 * Bridges a Unity game to the native SDK. Unity calls the static methods here, and they forward
 * the calls to the SDK's core, login, payment, event, ad and push managers. Results that arrive
 * later come back through callBackToUnity, which sends one string, usually JSON, to a named method
 * on a Unity GameObject. The static fields mActivity and mContext are shared by every call and
 * must be set before the methods that read them. Private converters turn SDK objects into JSON
 * strings, and list results become arrays of JSON strings, so Unity has to parse each element a
 * second time.
 */
package com.fentelor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.util.LogUtil;
import com.dorrelor.common.Dorrelor;
import com.unity3d.player.UnityPlayer;
import com.fentelor.authcore.FentelorSDKAccessToken;
import com.fentelor.authcore.FentelorSDKAccountType;
import com.fentelor.authcore.FentelorSDKLinkedAccount;
import com.fentelor.authcore.FentelorSDKLoginManager;
import com.fentelor.authcore.FentelorSDKThirdPartyAccount;
import com.fentelor.authcore.info.FentelorSDKInitResult;
import com.fentelor.authcore.info.FentelorSDKLoginResult;
import com.fentelor.authcore.info.FentelorSDKRoleInfo;
import com.fentelor.core.FentelorSDKCallback;
import com.fentelor.core.FentelorSDKCore;
import com.fentelor.core.FentelorSDKEvents;
import com.fentelor.core.info.FentelorSDKConfiguration;
import com.fentelor.core.info.FentelorSDKError;
import com.fentelor.sdk.purchase.RestoreSubscriptionListener;
import com.fentelor.sdk.purchase.FentelorSDKPaymentCallback;
import com.fentelor.sdk.purchase.FentelorSDKPaymentInfo;
import com.fentelor.sdk.purchase.FentelorSDKPaymentItemDetails;
import com.fentelor.sdk.purchase.FentelorSDKPaymentManager;
import com.fentelor.sdk.purchase.FentelorSDKPurchasedItem;
import com.fentelor.sdk.purchase.FentelorSDKSubscriptionItem;
import com.fentelor.sdk.purchase.FentelorSDKSubscriptionItemUpdatedCallback;
import com.fentelor.sdk.purchase.FentelorSDKUnconsumedItemUpdatedCallback;
import com.fentelor.sdk.push.FentelorSDKLocalMsg;
import com.fentelor.sdk.push.FentelorSDKPushManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the fields below act as process-wide state that all calls share.
 */
public class FentelorUnityPlugin implements IPublic {
    /**
     * This is the name of the Unity GameObject that receives every callback. Several methods pass
     * the literal "FentelorManager" instead, so both must change together.
     */
    public static final String UNITY_CLASS = "FentelorManager";
    /**
     * Nothing in this class assigns it, so it must be set before linkGoogle or exitGame runs. The
     * success path of exitGame calls finish on it.
     */
    public static Activity mActivity;
    /**
     * Also never assigned here. It is read by init, login, exitGame, onRoleLoaded, the rating and
     * chat-group openers, addLocalNotification and getAppDistributor. login casts it to Activity,
     * so at that point it must hold an Activity.
     */
    public static Context mContext;
    /**
     * Defaults to false and is read only by callBackToUnity, so it controls logging of outgoing
     * callbacks and nothing else.
     */
    private static boolean isDebug = false;

    public static void init(String gameContentVersion, boolean isMO) {
        // The local copy shadows the field and is read once, so SDKInit and Dorrelor.init both get
        // the same context even if the field changes while the asynchronous init is running.
        Context mContext = FentelorUnityPlugin.mContext;
        // Runs first, on both the isMO and the non-isMO path, before the version is checked.
        WOWFISHSDK.resetAdsModelVer();
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion + "--isMO:" + isMO);
        // A null or empty version is replaced with "0" before it reaches the configuration. For
        // example, "" becomes "0", while "1.2" passes through unchanged.
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }
        // SDKInit runs only when isMO is false. Dorrelor.init below runs on both paths, after
        // SDKInit has been started.
        if (!isMO) {


            // The result is asynchronous. Unity receives sdkInitSuccess with the literal
            // "success", or sdkInitFailed with the error JSON.
            FentelorSDKCore.getInstance().SDKInit(mContext, new FentelorSDKConfiguration(gameContentVersion),
                    new FentelorSDKCallback<FentelorSDKInitResult>() {

                        @Override
                        public void success(FentelorSDKInitResult fentelorSDKInitResult) {
                            Log.i("LManager", "FentelorUnityPlugin-init-success");
                            callBackToUnity(UNITY_CLASS, "sdkInitSuccess", "success");
                        }

                        @Override
                        public void failure(FentelorSDKError error) {
                            Log.i("LManager", "FentelorUnityPlugin-init-failure");
                            callBackToUnity(UNITY_CLASS, "sdkInitFailed", FentelorSDKErrorToJson(error));
                        }
                    });


        }
        Dorrelor.init(mContext, isMO);
    }

    /**
     * Defaults isMO to false, so SDKInit always runs on this path. The log line prints the
     * argument as passed, because the "0" substitution only reassigns a parameter inside the other
     * overload. A null version is therefore logged as "null".
     */
    public static void init(String gameContentVersion) {
        init(gameContentVersion, false);
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion);
    }

    /**
     * Affects only the debug logging in callBackToUnity and never whether a message is sent.
     */
    public static void showDebugLog(boolean debug) {
        isDebug = debug;
    }

    /**
     * Every message to Unity goes through here. nodeName is the GameObject name, callBackName is
     * the method Unity invokes on it, and response is the single string argument. The log line is
     * written before the send whenever isDebug is set.
     */
    private static void callBackToUnity(String nodeName, String callBackName, String response) {
        if (isDebug) {
            Log.i("LManager", "for unity:" + callBackName + " " + response);
        }
        UnityPlayer.UnitySendMessage(nodeName, callBackName, response);
    }

    /**
     * Builds a flat JSON object from the five error fields. "exception" holds error.toString(),
     * the whole error's text, when an exception is attached, and "" otherwise. All the getters run
     * inside the try, so a null error throws an exception that is caught, and "{}" is returned. If
     * a later put fails, the keys added before it are still returned.
     */
    public static String FentelorSDKErrorToJson(FentelorSDKError error) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorDomain", error.getErrorDomain());
            json.put("domainCode", error.getDomainCode());
            json.put("domainMessage", error.getDomainMessage());
            json.put("clientCode", error.getClientCode());
            json.put("clientMessage", error.getClientMessage());
            json.put("exception", error.getException() != null ? error.toString() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The values under both keys are JSON strings, not nested objects, so Unity must parse them a
     * second time, e.g.
     * {"FentelorSDKError":"{\"errorDomain\":...}","paymentInfo":"{\"itemID\":...}"}. If the payment
     * info cannot be converted, paymentInfo is the empty string.
     */
    private static String FentelorSDKErrorWithExtraDataTOJson(FentelorSDKPaymentInfo info, FentelorSDKError error) {
        // Each part is converted on its own. A failure inside paymentInfoToJsonStr is caught there
        // and does not stop the error part from being stored.
        JSONObject json = new JSONObject();
        try {
            json.put("FentelorSDKError", FentelorSDKErrorToJson(error));
            json.put("paymentInfo", paymentInfoToJsonStr(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns the shared field as it is, so it can be null if mActivity was never set.
     */
    public static Activity getActivityContext() {
        return mActivity;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * The log* methods forward their arguments unchanged to FentelorSDKEvents. They return nothing
     * and send no message back to Unity.
     */
    public static void logCustomEvent(String eventName, Map<String, String> propertyMap) {
        FentelorSDKEvents.logCustomEvent(eventName, propertyMap);
    }

    public static void logStartLevel(String levelID) {
        FentelorSDKEvents.logStartLevel(levelID);
    }

    public static void logFinishLevel(String levelID) {
        FentelorSDKEvents.logFinishLevel(levelID);
    }

    public static void logUnlockLevel(String levelID) {
        FentelorSDKEvents.logUnlockLevel(levelID);
    }

    public static void logSkipLevel(String levelID) {
        FentelorSDKEvents.logSkipLevel(levelID);
    }

    /**
     * gender is passed through as a raw int, and no mapping or range check happens here.
     */
    public static void logPlayerInfo(String playerID, String playerName, int gender, String playerLevel, String religion) {
        FentelorSDKEvents.logPlayerInfo(playerID, playerName, gender, playerLevel, religion);
    }

    public static void logSkinUsed(String skinName) {
        FentelorSDKEvents.logSkinUsed(skinName);
    }

    public static void logAdEntrancePresent(String keyword) {
        FentelorSDKEvents.logAdEntrancePresent(keyword);
    }

    /**
     * The ad methods forward the keyword to WOWFISHSDK. The has* methods return its answer
     * directly, and none of these methods sends a Unity callback from this class.
     */
    public static void showInterstitialAd(String keyword) {
        WOWFISHSDK.showInterstitialAd(keyword);
    }

    public static void closeNativeAd(String keyword) {
        WOWFISHSDK.closeNativeAd(keyword);
    }

    public static void dismissBanner() {
        WOWFISHSDK.dismissBanner();
    }

    public static boolean hasInterstitial(String keyword) {
        return WOWFISHSDK.hasInterstitial(keyword);
    }

    public static boolean hasNativeAd(String keyword) {
        return WOWFISHSDK.hasNativeAd(keyword);
    }

    public static boolean hasRewardedVideo(String keyword) {
        return WOWFISHSDK.hasRewardedVideo(keyword);
    }

    /**
     * offset is passed through untouched. Its unit and meaning are decided by WOWFISHSDK.
     */
    public static void showBanner(int offset) {
        WOWFISHSDK.showBanner(offset);
    }

    public static void showNativeAdFixed(String keyword, int offset, float position) {
        WOWFISHSDK.showNativeAdFixed(keyword, offset, position);
    }

    public static void showVideoAd(String keyword) {
        WOWFISHSDK.showVideoAd(keyword);
    }

    /**
     * Only registers a listener. The data reaches Unity later as aFInstallConversionData, encoded
     * as a flat JSON object by mapParamsToJson.
     */
    public static void getAFInstallConversionData() {
        FentelorSDKCore.setListener(new FentelorSDKCore.AFConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                callBackToUnity(UNITY_CLASS, "aFInstallConversionData", FentelorUnityPlugin.mapParamsToJson(map));
            }
        });
    }

    /**
     * Each entry becomes a string-valued key. For example, {a=1, b=2} gives {"a":"1","b":"2"}.
     * Android's JSONObject.put removes a key when the value is null, so null-valued entries are
     * dropped. A null map throws inside the try, is logged, and yields "{}".
     */
    private static String mapParamsToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "FentelorUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return json.toString();
    }

    /**
     * Registers a listener, and each update is sent to Unity as inGameOnlineParams through the
     * same map-to-JSON conversion.
     */
    public static void getInGameOnlineParams() {
        WOWFISHSDK.getInGameOnlineParams(new WOWFISHSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> map) {
                callBackToUnity("FentelorManager", "inGameOnlineParams", mapParamsToJson(map));
            }
        });
    }

    /**
     * Synchronous. The SDK's boolean is returned to the caller directly, without a Unity message.
     */
    public static boolean openJoinChatGroup() {
        return FentelorSDKCore.getInstance().openJoinChatGroup(mContext);
    }

    public static boolean openRatingView() {
        return FentelorSDKCore.getInstance().openRatingView(mContext);
    }

    /**
     * The cast runs before any SDK call, so if mContext is not an Activity a ClassCastException is
     * thrown and Unity hears nothing. The account type passed is Unknow.
     */
    public static void login() {
        Log.i("LManager", "Plugin-login");
        Activity activity = (Activity) FentelorUnityPlugin.mContext;
        FentelorSDKLoginManager.getInstance().autoLoginAndLink(activity, FentelorSDKAccountType.Unknow, new FentelorSDKCallback<FentelorSDKLoginResult>() {

            @Override
            public void success(FentelorSDKLoginResult fentelorSDKLoginResult) {
                try {
                    // AccessTokenToJsonStr returns "" instead of throwing, so Unity can receive an
                    // empty string as a login success. The try only guards this callback path.
                    callBackToUnity("FentelorManager", "sdkLoginSuccess", FentelorUnityPlugin.AccessTokenToJsonStr(fentelorSDKLoginResult.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "sdkLoginFailed", FentelorUnityPlugin.FentelorSDKErrorToJson(error));
            }
        });
    }

    /**
     * Unlike login, this uses mActivity through getActivityContext. Success and failure go to the
     * Unity methods sdkLinkGameCenterSuccess and sdkLinkGameCenterSuccessFailed, and the Unity
     * side must use exactly these names.
     */
    public static void linkGoogle() {
        Log.i("LManager", "linkGoogle");
        try {
            FentelorSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(getActivityContext(), new FentelorSDKCallback<FentelorSDKLoginResult>() {
                @Override
                public void success(FentelorSDKLoginResult fentelorSDKLoginResult) {
                    Log.i("LManager", "linkGoogle-success-callback");
                    String result = FentelorUnityPlugin.AccessTokenToJsonStr(fentelorSDKLoginResult.getAccessToken());
                    Log.i("LManager", "linkGoogle-success-callback--result:" + result);
                    callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccess", result);
                    Log.i("LManager", "linkGoogle-success-callback--finish");
                }

                @Override
                public void failure(FentelorSDKError error) {
                    Log.i("LManager", "linkGoogle-failure-callback");
                    callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccessFailed", FentelorUnityPlugin.FentelorSDKErrorToJson(error));
                }
            });

        } catch (Exception e) {
            Log.i("LManager", "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /**
     * Synchronous. The JSON, or "", is returned directly to the caller, and no Unity message is
     * sent.
     */
    public static String currentAccessToken() {
        return FentelorUnityPlugin.AccessTokenToJsonStr(FentelorSDKAccessToken.currentAccessToken());
    }

    /**
     * Linked accounts are reported as numeric codes in a fixed order: Device as 1, Google as 3,
     * Unknow as 0. For example, device plus Google gives [1,3]. The FentelorSdkLinkedAccount key is
     * left out when none is linked. A null token or any failure returns "" instead of JSON.
     */
    public static String AccessTokenToJsonStr(FentelorSDKAccessToken accessToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("accountID", accessToken.getAccountID());
            json.put("sessionToken", accessToken.getSessionToken());
            FentelorSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
            if (linkedAccount != null) {
                FentelorSDKThirdPartyAccount device = linkedAccount.getAccountWithType(FentelorSDKAccountType.Device);
                FentelorSDKThirdPartyAccount google = linkedAccount.getAccountWithType(FentelorSDKAccountType.Google);
                FentelorSDKThirdPartyAccount unknow = linkedAccount.getAccountWithType(FentelorSDKAccountType.Unknow);
                JSONArray jsonArray = new JSONArray();
                if (device != null) {
                    jsonArray.put(1);
                }
                if (google != null) {
                    jsonArray.put(3);
                }
                if (unknow != null) {
                    jsonArray.put(0);
                }
                if (jsonArray.length() != 0) {
                    json.put("FentelorSdkLinkedAccount", jsonArray);
                }
            }

            json.put("lastLoginTimestamp", accessToken.getLastLoginTimestamp());
            // The session token is kept out of the log
            LogUtil.e("currentToken accountID:" + accessToken.getAccountID());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * On success the shared activity is finished. A failure is ignored, so the game keeps running
     * and Unity is not told.
     */
    public static void exitGame() {
        FentelorSDKCore.getInstance().exitGame(FentelorUnityPlugin.mContext, new FentelorSDKCallback<String>() {

            @Override
            public void success(String result) {
                FentelorUnityPlugin.mActivity.finish();
            }

            @Override
            public void failure(FentelorSDKError error) {

            }
        });
    }

    /**
     * playLevel becomes the chapter. The two ints are autoboxed to Integer in a Number map under
     * new keys. For example, powderNum 1500 and arrayIndex 2 give ext {combatValue=1500,
     * pointValue=2}.
     */
    public static void onRoleLoaded(String playerID, String playerName, String serverID, String serverName, String clientID, String playLevel, int powderNum, int arrayIndex) {
        FentelorSDKRoleInfo fentelorSDKRoleInfo = new FentelorSDKRoleInfo(mContext, playerID, playerName, serverID, serverName, clientID);
        fentelorSDKRoleInfo.setChapter(playLevel);
        Map<String, Number> ext = new HashMap<>();
        ext.put("combatValue", powderNum);
        ext.put("pointValue", arrayIndex);
        fentelorSDKRoleInfo.setExt(ext);
        FentelorSDKCore.getInstance().onRoleLoaded(fentelorSDKRoleInfo);
    }

    //支付
    public static void fetchAllPurchasedItems() {
        // Null is passed as the first argument. Purchased items use the same converter as the
        // unconsumed fetch, so Unity receives the same element shape from both calls. The failure
        // method name ends in "Delegate".
        FentelorSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new FentelorSDKCallback<List<FentelorSDKPurchasedItem>>() {

            @Override
            public void success(List<FentelorSDKPurchasedItem> paymentItemDetails) {
                callBackToUnity("FentelorManager", "fetchAllPurchasedItems", FentelorUnityPlugin.unconsumedPurchasedItemsToJsonStr(paymentItemDetails));

            }

            @Override
            public void failure(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "fetchAllPurchasedItemFailedDelegate", FentelorUnityPlugin.FentelorSDKErrorToJson(error));

            }
        });
    }

    public static void fetchAllPurchasedSubscriptionItems() {
        // Success goes through subscriptionPurchasedItemsToJsonStr, and failure is reported to
        // fetchAllPurchasedSubscriptionItemsFailedDelegate.
        FentelorSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new FentelorSDKCallback<List<FentelorSDKSubscriptionItem>>() {

            @Override
            public void success(List<FentelorSDKSubscriptionItem> paymentItemDetails) {
                callBackToUnity("FentelorManager", "fetchAllPurchasedSubscriptionItems", FentelorUnityPlugin.subscriptionPurchasedItemsToJsonStr(paymentItemDetails));

            }

            @Override
            public void failure(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "fetchAllPurchasedSubscriptionItemsFailedDelegate", FentelorUnityPlugin.FentelorSDKErrorToJson(error));

            }
        });
    }

    /**
     * Fire-and-forget: nothing is reported to Unity. The sdkOrderID is the one Unity received in
     * an item's sdkOrderID field.
     */
    public static void consumePurchase(String sdkOrderID) {
        FentelorSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);
    }

    public static void fetchPaymentItemDetails() {
        // Called with null as the first argument. Success is sent as
        // fetchPaymentItemDetailsSuccess, with one JSON string per item.
        FentelorSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new FentelorSDKCallback<List<FentelorSDKPaymentItemDetails>>() {

            @Override
            public void success(List<FentelorSDKPaymentItemDetails> paymentItemDetails) {
                callBackToUnity("FentelorManager", "fetchPaymentItemDetailsSuccess", FentelorUnityPlugin.paymentItemDetailsListToJsonStr(paymentItemDetails));

            }

            @Override
            public void failure(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "fetchPaymentItemDetailsFailed", FentelorUnityPlugin.FentelorSDKErrorToJson(error));

            }
        });
    }

    public static void fetchUnconsumedPurchasedItems() {
        // Reported to Unity as fetchUnconsumedPurchasedItems, or as
        // fetchUnconsumedPurchasedItemFailedDelegate on failure.
        FentelorSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new FentelorSDKCallback<List<FentelorSDKPurchasedItem>>() {

            @Override
            public void success(List<FentelorSDKPurchasedItem> paymentItemDetails) {
                callBackToUnity("FentelorManager", "fetchUnconsumedPurchasedItems", FentelorUnityPlugin.unconsumedPurchasedItemsToJsonStr(paymentItemDetails));

            }

            @Override
            public void failure(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "fetchUnconsumedPurchasedItemFailedDelegate", FentelorUnityPlugin.FentelorSDKErrorToJson(error));

            }
        });
    }

    /**
     * Each element is added as a JSON string, not a nested object. For example, one item gives
     * ["{\"itemID\":\"a\",...}"]. An empty list gives "[]". A null list, or any failure partway
     * through, discards the whole array and returns "".
     */
    private static String paymentItemDetailsListToJsonStr(List<FentelorSDKPaymentItemDetails> paymentItemDetails) {
        try {
            FentelorSDKPaymentItemDetails item;
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            Iterator<FentelorSDKPaymentItemDetails> it = paymentItemDetails.iterator();
            while (it.hasNext()) {
                item = it.next();

                json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("displayName", item.getDisplayName());
                json.put("price", item.getPrice());
                json.put("currency", item.getCurrency());
                json.put("formattedPrice", item.getFormattedPrice());
                json.put("type", item.getType());
                jsonArray.put(json.toString());

            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * JSON keys differ from the getter names: getPurchaseDate goes under purchaseTimeMS and
     * getConsumeDate under consumeTimeMS. The output matches purchasedItemListToJsonStr, and only
     * the log label differs.
     */
    private static String unconsumedPurchasedItemsToJsonStr(List<FentelorSDKPurchasedItem> items) {
        try {
            FentelorSDKPurchasedItem item;
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            Iterator<FentelorSDKPurchasedItem> it = items.iterator();
            while (it.hasNext()) {
                item = it.next();

                json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("sdkOrderID", item.getSdkOrderID());
                json.put("purchaseTimeMS", item.getPurchaseDate());
                json.put("consumeTimeMS", item.getConsumeDate());
                json.put("consumeState", item.getConsumeState());
                jsonArray.put(json.toString());

            }
            LogUtil.e("unconsumedPurchasedItems：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces the same keys and shape as subscriptionPurchasedItemsToJsonStr. getValidTime maps
     * to validTimeMS and getInvalidTime to invalidTimeMS. The two differ only in the log label.
     */
    private static String subscriptionItemListToJsonStr(List<FentelorSDKSubscriptionItem> items) {
        try {
            FentelorSDKSubscriptionItem item;
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            Iterator<FentelorSDKSubscriptionItem> it = items.iterator();
            while (it.hasNext()) {
                item = it.next();

                json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("sdkOrderID", item.getSdkOrderID());
                json.put("validTimeMS", item.getValidTime());
                json.put("invalidTimeMS", item.getInvalidTime());
                json.put("state", item.getState());
                jsonArray.put(json.toString());

            }
            LogUtil.e("subscriptionItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Used for the one-off fetch, while subscriptionItemListToJsonStr serves the update listener.
     * Any failure returns "" and drops every element already built.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<FentelorSDKSubscriptionItem> items) {
        try {
            FentelorSDKSubscriptionItem item;
            JSONObject json;
            JSONArray jsonArray = new JSONArray();

            Iterator<FentelorSDKSubscriptionItem> it = items.iterator();
            while (it.hasNext()) {
                item = it.next();

                json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("sdkOrderID", item.getSdkOrderID());
                json.put("validTimeMS", item.getValidTime());
                json.put("invalidTimeMS", item.getInvalidTime());
                json.put("state", item.getState());
                jsonArray.put(json.toString());

            }
            LogUtil.e("subscriptionPurchasedItems：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Success sends the literal "success" to restoreSubscriptionSuccess. Failure sends the error
     * JSON to restoreSubscriptionFailed.
     */
    public static void restoreSubscription() {
        FentelorSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                callBackToUnity("FentelorManager", "restoreSubscriptionSuccess", "success");
            }

            @Override
            public void restoreFailed(FentelorSDKError error) {
                callBackToUnity("FentelorManager", "restoreSubscriptionFailed", FentelorUnityPlugin.FentelorSDKErrorToJson(error));

            }
        });
    }

    public static void setSubscriptionIntemUpdatedlistener() {
        // Registers a listener with null as its first argument. Each later update is pushed to
        // Unity as subscriptionItemUpdated.
        FentelorSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new FentelorSDKSubscriptionItemUpdatedCallback() {

            @Override
            public void subscriptionItemUpdated(List<FentelorSDKSubscriptionItem> paymentItemDetails) {
                callBackToUnity("FentelorManager", "subscriptionItemUpdated", FentelorUnityPlugin.subscriptionItemListToJsonStr(paymentItemDetails));

            }
        });
    }

    public static void setUnconsumedItemUpdatedListener() {
        // Registers a listener with null as its first argument. Each later update is pushed as
        // unconsumedItemUpdated through purchasedItemListToJsonStr.
        FentelorSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new FentelorSDKUnconsumedItemUpdatedCallback() {

            @Override
            public void unconsumedItemUpdated(List<FentelorSDKPurchasedItem> paymentItemDetails) {
                callBackToUnity("FentelorManager", "unconsumedItemUpdated", FentelorUnityPlugin.purchasedItemListToJsonStr(paymentItemDetails));

            }
        });
    }

    /**
     * Each item becomes a JSON-string element. A null list or any exception returns "" for the
     * whole list.
     */
    private static String purchasedItemListToJsonStr(List<FentelorSDKPurchasedItem> items) {
        try {
            FentelorSDKPurchasedItem item;
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            Iterator<FentelorSDKPurchasedItem> it = items.iterator();
            while (it.hasNext()) {
                item = it.next();

                json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("sdkOrderID", item.getSdkOrderID());
                json.put("purchaseTimeMS", item.getPurchaseDate());
                json.put("consumeTimeMS", item.getConsumeDate());
                json.put("consumeState", item.getConsumeState());
                jsonArray.put(json.toString());

            }
            LogUtil.e("unconsumedItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void startPayment(String cpOrderID, String itemID, String playerID, String playerName, String serverID, String serverName) {
        // Price is fixed at 0L and the fourth argument is null. In the constructor serverName
        // comes before serverID, the reverse of this method's parameter order.
        FentelorSDKPaymentInfo paymentInfo = new FentelorSDKPaymentInfo(cpOrderID, itemID, 0L, null, playerID, playerName, serverName, serverID);

        // Only paymentProcessing and paymentFailed are overridden here, so Unity receives only
        // those two messages from this call. Failure wraps both the error and the payment info.
        FentelorSDKPaymentManager.getInstance().startPayment(paymentInfo, new FentelorSDKPaymentCallback() {

            @Override
            public void paymentProcessing(FentelorSDKPaymentInfo info) {
                callBackToUnity("FentelorManager", "paymentProcessing", FentelorUnityPlugin.paymentInfoToJsonStr(info));

            }

            @Override
            public void paymentFailed(FentelorSDKPaymentInfo info, FentelorSDKError error) {
                callBackToUnity("FentelorManager", "paymentFailed", FentelorUnityPlugin.FentelorSDKErrorWithExtraDataTOJson(info, error));

            }
        });
    }

    /**
     * Unlike the list converters, it prints nothing on failure. A null payInfo, or any failing
     * put, returns "", so the whole object is lost.
     */
    private static String paymentInfoToJsonStr(FentelorSDKPaymentInfo payInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("itemID", payInfo.getItemID());
            json.put("cpOrderID", payInfo.getCpOrderID());
            json.put("sdkOrderID", payInfo.getSdkOrderID());
            json.put("price", payInfo.getPrice());
            json.put("currency", payInfo.getCurrency());
            json.put("characterName", payInfo.getCharacterName());
            json.put("characterID", payInfo.getCharacterID());
            json.put("serverName", payInfo.getServerName());
            json.put("serverID", payInfo.getServerID());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    //本地推送
    public static boolean addLocalNotification(String msgID, String body, String userInfo, String applicationBadgeNumber, String fireDate) {
        // All five values are passed as the strings given. The badge number and fire date are not
        // parsed here, and the push manager's boolean is returned directly.
        FentelorSDKLocalMsg msg = new FentelorSDKLocalMsg(msgID, body, userInfo, applicationBadgeNumber, fireDate);
        return FentelorSDKPushManager.getInstance().addLocalNotification(mContext, msg);

    }

    /**
     * Synchronous read through mContext, so mContext must be set first.
     */
    public static String getAppDistributor() {
        return FentelorSDKCore.getAppDistributor(mContext);
    }
}
