/*
 * Hosts the Unity game in an Android activity and bridges it to native services. Lifecycle
 * callbacks forward an event string to Unity through unityOnLifecycle, record analytics with
 * MobclickAgent and EventTracker, and drive BillingSdk. The public dicebox_ methods are entry
 * points Unity calls to read device and app facts, log events, open stores or URLs, vibrate,
 * encrypt strings and start purchases; those that start activities or touch views move to the UI
 * thread with runOnUiThread. Billing results come back through the BillingListener callbacks and
 * reach Unity through the static UnitySendMessage, which drops every message until
 * dicebox_hideSplashPage sets directorInitSuccess. Values that must survive restarts, such as the
 * UID, launch flags and the last reported error hash, are kept in preferences through PrefUtils.
 */
package com.lorritia.dicebox;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import callback.MessageCallback;
import crypto.CryptoManager;
import codec.StringDecoder;
import core.AppHolder;
import app.model.ArrayFields;
import sdk.SdkHelper;
import app.util.AppUtils;
import app.util.EventTracker;
import util.PrefUtils;
import app.util.VibrateUtils;

import com.appsflyer.billing.BillingConstants;
import com.appsflyer.billing.BillingListener;
import com.appsflyer.billing.BillingSdk;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Inherits mUnityPlayer from its superclass and passes itself to BillingSdk.init in onCreate, so
 * the billing callbacks at the bottom of the class run on this activity.
 */
public class UnityPlayerActivity extends com.mopub.UnityPlayerActivity implements BillingListener {
    private String TAG = StringDecoder.decode(new byte[]{}, "");
    private boolean isShowingBanner = false;//广告状态 true=展示中/false=未展示
    /**
     * Static, so it stays set for the life of the process, even across activity recreation; it
     * starts false, becomes true only in dicebox_hideSplashPage, and gates the static
     * UnitySendMessage.
     */
    public static boolean directorInitSuccess = false;//Director判断是否成功初始化了
    public NetworkChangedReceiver networkChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the feature is requested before any content view is
        // added, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Logs a launch event and may flip a stored first-launch flag before the rest of the setup
        // runs.
        calculateLauncherPage();
        SdkHelper.recordLaunch(this, StringDecoder.decode(new byte[]{}, ""));

        // AppHolder is set up with this activity before initNetWork installs its message callback
        // on it.
        AppHolder.init(this);
        initLogin();
        initAccountCheck();
        receiverPushMessage(getIntent());
        initNetWork();

        // Restores App.UID from preferences, falling back to an empty string when nothing is
        // stored; dicebox_sendUID later updates App.UID and writes a preference value.
        App.UID = PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), "");
        initAd();
        // The overlay is hidden either by dicebox_hideSplashPage once Unity reports it is ready or
        // by the delayed runnable below, whichever runs first, so hide() can be called twice.
        SplashOverlay.getInstance().show(this, mUnityPlayer);
        // Hide the splash overlay after 10 seconds
        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().hide();
            }
        }, 10000L);
        statisticsOsArch();
        initFBEvent();

        PrefUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), 0);
        // Passes this activity as both context and BillingListener; onResume and onDestroy forward
        // the matching lifecycle events to BillingSdk.
        BillingSdk.init(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest launch instead of the
        // one that created the activity.
        setIntent(intent);
        receiverPushMessage(intent);
    }

    /**
     * Builds one label and sends it as an event parameter: it starts from one decoded value,
     * switches to another when the device lists any 64-bit ABI, switches to a third if that check
     * throws, and then appends Build.MODEL when the model is not empty.
     */
    private void statisticsOsArch() {
        String architecture = StringDecoder.decode(new byte[]{}, "");
        try {
            // SUPPORTED_64_BIT_ABIS exists only from Lollipop, so the SDK check comes first and
            // short-circuits on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                architecture = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            architecture = StringDecoder.decode(new byte[]{}, "");
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            architecture += Build.MODEL;
        }
        EventTracker.onEvent(this, StringDecoder.decode(new byte[]{}, ""), architecture);
    }

    /**
     * Only logs the extra; when the intent carries no such extra the value is null and nothing
     * happens.
     */
    private void receiverPushMessage(Intent intent) {
        String phoneOSType = intent.getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        if (phoneOSType != null) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + phoneOSType);
        }
    }

    /*************************************************
     * 网络实时监听模块
     ************************************************/
    private void initNetWork() {
        // Kept in a field so onDestroy can unregister it.
        networkChangedReceiver = new NetworkChangedReceiver(this);
        // Each message that AppHolder delivers is passed unchanged as the string argument to one
        // fixed Unity object and method.
        AppHolder.setMessageCallback(new MessageCallback() {
            @Override
            public void onMessage(String message) {
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy tears down the activity, unlike onPause, onStart and onStop,
        // which notify Unity after calling super.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        super.onDestroy();
        if (networkChangedReceiver != null) unregisterReceiver(networkChangedReceiver);
        BillingSdk.onDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        MobclickAgent.onResume(this); //umeng
        // Logs a one-time event on the first resume that finds its stored flag still true.
        calculateOnResume();
        // While a share is ready, Unity receives String.valueOf of the same check, which is always
        // "true" inside this branch; recycle() follows so the notice is sent once per share rather
        // than on every resume.
        if (ShareHelper.isShareReady()) {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(ShareHelper.isShareReady()));
            ShareHelper.recycle();
        }
        BillingSdk.onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Reads a boolean flag that defaults to true when absent; when true it logs one event and
     * commits false under a preference key, otherwise it logs a different event, so a fresh
     * install takes the first branch.
     */
    public void calculateLauncherPage() {
        boolean calculateOnResume = PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), true);
        if (calculateOnResume) {
            EventTracker.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
            PrefUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), false);
        } else {
            EventTracker.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same pattern as calculateLauncherPage but with no event when the flag is false, so it logs
     * nothing on most resumes.
     */
    public void calculateOnResume() {
        boolean calculateOnResume = PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), true);
        if (calculateOnResume) {
            EventTracker.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
            PrefUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), false);
        }
    }


    /**
     * All lifecycle events go to one Unity object and method; only the event string tells them
     * apart.
     */
    public void unityOnLifecycle(String event) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), event);
    }

    private void initLogin() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    private void initAccountCheck() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }


    ////////////////////以下Unity调用//////////////////////////////
    ////////////////////以下Unity调用//////////////////////////////
    ////////////////////以下Unity调用//////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 检测网络是否可用
    public boolean dicebox_isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(this);
    }

    /**
     * The dicebox_ getters below return straight from DeviceUtils or other helpers and may be
     * called from Unity's thread.
     */
    public int dicebox_ver_code() {
        return DeviceUtils.getVersionCode();
    }

    /**
     * Appends a decoded suffix to the package string only when BillingConstants reports a billing
     * test package, so Unity can tell test builds apart.
     */
    public String dicebox_pg() {
        String packageName = StringDecoder.decode(new byte[]{}, "");
        if (BillingConstants.isBillingTestPackName(this)) {
            packageName += (StringDecoder.decode(new byte[]{}, ""));
        }
        return packageName;
    }

    public boolean dicebox_debug() {
        return DeviceUtils.isRestricted();
    }

    public String dicebox_lang() {
        return DeviceUtils.getLocale();
    }

    public String dicebox_ver() {
        Log.e(TAG, DeviceUtils.getPlatform());
        return DeviceUtils.getPlatform();
    }

    public String dicebox_dev_fac() {
        return DeviceUtils.getManufacturer();
    }

    public String dicebox_channel() {
        return DeviceUtils.getEmptyString();
    }

    public int dicebox_sdk_int() {
        return DeviceUtils.getSdkVersion();
    }

    public String dicebox_dev_model() {
        return DeviceUtils.getModel();
    }

    public String dicebox_network() {
        return DeviceUtils.getNetworkType();
    }

    public boolean dicebox_isRoot() {
        return DeviceUtils.isRoot();
    }

    public String dicebox_os_ver() {
        return DeviceUtils.getBlankValue();
    }

    public boolean dicebox_isProxy() {
        return DeviceUtils.isProxy();
    }

    public boolean dicebox_isVPN() {
        return DeviceUtils.isVPN();
    }

    public String dicebox_umid() {
        return DeviceUtils.getUtdid();
    }

    public String dicebox_aid() {
        return DeviceUtils.getAndroidId();
    }

    public String dicebox_ids() {
        return DeviceUtils.getDeviceIdsJson();
    }

    public String dicebox_hash() {
        return DeviceUtils.getSignatureHash();
    }

    public String dicebox_imsi() {
        // Returns an empty string whatever the device.
        return "";
    }

    public String dicebox_getCountry() {
        // Locale.getCountry returns an empty string when the default locale has no region, so
        // callers must handle "".
        return Locale.getDefault().getCountry();
    }

    public String dicebox_getFirebaseToken() {
        // Both preference getters return "" when the key has never been written.
        return PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public String dicebox_getAdWords() {
        return PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void dicebox_clearAdWords() {
        // Writes an empty string instead of removing the key.
        PrefUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void dicebox_setPlayerLevel(int level) {
    }

    public void dicebox_feedback(final String msg) {
        // Runs on the UI thread because the share launches UI; App.INVITE_CODE here is the value
        // most recently set by dicebox_onProfileSignIn.
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.shareFeedback(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""), R.string.feedback_subject, getString(R.string.feedback_text), App.INVITE_CODE, msg);
            }
        });
    }

    public void dicebox_copy(final String label, final String textToCopy) {
        DeviceUtils.copyText(label, textToCopy);
    }

    public void dicebox_share(final String content) {
        DeviceUtils.shareEntry(content);
    }

    public void dicebox_toast(String msg) {
        DeviceUtils.showToast(msg);
    }

    public void dicebox_onProfileSignIn(String uid) {
        // The raw uid becomes App.INVITE_CODE for feedback, but Umeng receives only
        // uid.hashCode(), for example "abc" becomes "96354"; a null uid throws at the hashCode
        // call.
        App.INVITE_CODE = uid;
        MobclickAgent.onProfileSignIn(String.valueOf(uid.hashCode()));
    }

    public void dicebox_onEvent(String id) {
        EventTracker.onEvent(this, id);
    }

    public void dicebox_onEventParam(String id, String arg) {
        EventTracker.onEvent(this, id, arg);
    }

    public void dicebox_onEvent(String id, Map<String, String> dt) {
        EventTracker.onEvent(this, id, dt);
    }

    public void dicebox_onEventValue(String id, int value) {
        // Sends the event with a null parameter map and the given integer value.
        EventTracker.onEventValue(this, id, null, value);
    }

    public void dicebox_openAppInGooglePlay() {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the store or app entry for this package; dicebox_rateStar does the same.
                DeviceUtils.openAppOrStore(getPackageName());
            }
        });
    }

    public void dicebox_updateApp(final String url) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.openPackageOrUrl(url);
            }
        });
    }

    public void dicebox_openFyber() {
    }

    public void dicebox_openIronsource() {
    }

    public void dicebox_openTayjor() {
    }

    public void dicebox_rateStar() {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.openAppOrStore(getPackageName());
            }
        });
    }

    public void dicebox_setAdConfig(String jsonStr) {
    }

    public void dicebox_setAdLimitConfig(String jsonStr) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + jsonStr);
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void dicebox_setIntstitlAdInterval(int n) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + n);
    }

    /**
     * Returns false whatever slot is passed and only logs the slot name.
     */
    public boolean dicebox_isPreLoadIntersititialAd(String adSolt) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adSolt);
        return false;
    }

    public void dicebox_preLoadInterstitialAd(String adSolt) {
    }

    public void dicebox_preLoadVideoAd(String adSolt) {

    }

    public boolean dicebox_isPreLoadVideoAdSuccess(String adSolt) {
        return false;
    }

    public void dicebox_showInterstitialAd(String adSolt) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adSolt);
    }

    public void dicebox_showVideoAd(String str) {
    }

    public void dicebox_showBannerAdView() {
    }

    public void dicebox_hideBannerAdView() {
    }

    public void dicebox_sendUID(final String uid) {
        // On the UI thread, updates App.UID, persists it, then tells BillingSdk about the login,
        // so the stored UID is written before billing acts on it.
        UnityPlayerActivity.this.runOnUiThread(() -> {
            App.UID = uid;
            PrefUtils.putAndCommitKey(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""), uid);
            BillingSdk.onLoginSuccess(uid);
        });
    }

    public void dicebox_onFBEvent(String fbEvetId) {

    }

    public void dicebox_onFBEvent(String fbEvetId, String param) {

    }

    public void dicebox_onFBEvent(String fbEvetId, double arg) {

    }

    public void dicebox_onFBEvent(String fbEvetId, double args, String param) {

    }

    public void dicebox_directorInitSuccess() {

    }

    public void dicebox_hideSplashPage() {
        // Set on the caller's thread before the UI runnable is posted, so billing callbacks can
        // reach Unity even before the overlay is hidden.
        directorInitSuccess = true;
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkHelper.recordSplashHidden(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""));
                SplashOverlay.getInstance().hide();
            }
        });
    }

    //以下为谷歌相关
    public void dicebox_googleLogin() {
    }
    //以下为firebase

    public boolean dicebox_firebaseIsLogin() {
        return false;
    }

    public void dicebox_firebaseSignOut() {
    }

    public void dicebox_startLevel(String levelName) {
    }

    public void dicebox_finishLevel(String levelName) {
    }

    public void dicebox_failLevel(String levelName) {
    }

    //FB Event
    private void initFBEvent() {

    }


    public void dicebox_accountKitTokenCheck(final String token) {
    }


    public void dicebox_clickSubscribeBtn(String productID) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void dicebox_clickInAppBtn(String productID) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void dicebox_queryPurchaseHistory() {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public void dicebox_openAppInGooglePlayByPg(String packageName) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.openAppOrStore(packageName);
            }
        });

    }


    public void dicebox_openWebPage(final String url) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.openUrl(url);
            }
        });
    }


    public boolean dicebox_checkAppInstalled(final String pgName) {
        return DeviceUtils.isAppInstalled(pgName);
    }

    public void dicebox_openApp(final String pgName) {
        UnityPlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.openAppOnUiThread(pgName);
            }
        });
    }

    public void dicebox_vibrate(final long milliseconds, final int amplitude) {
        // Each call starts its own thread and passes the duration and amplitude unchanged, so
        // overlapping calls run on separate threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VibrateUtils.vibrate(UnityPlayerActivity.this, milliseconds, amplitude);
            }
        }).start();
    }

    public void dicebox_virateCancel() {
        // Cancelling runs on the UI thread rather than on a new thread like dicebox_vibrate.
        UnityPlayerActivity.this.runOnUiThread(() -> VibrateUtils.cancel(UnityPlayerActivity.this));
    }

    // 加密，suffix 非空时拼接在明文之后
    public String dicebox_encryptedString(String key, String data, String suffix) {
        // Works only on API 23 and above; lower versions get "" at once. The key parameter is used
        // only in the error log and report, not by the encryption itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return CryptoManager.getInstance(App.instance)
                        .encrypt(!TextUtils.isEmpty(suffix) ? data + StringDecoder.decode(new byte[]{}, "") + suffix : data, null);
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + key);
                MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
                // Any failure is logged, reported to Umeng with the key and exception text, and
                // turned into "", so callers cannot tell failure from an empty result.
                return "";
            }
        }
        return "";
    }

    // 解密，suffix 非空时校验并去掉明文末尾的后缀
    public String dicebox_decryptedString(String key, String encryptedData, String suffix) {
        // Null or empty input returns "" before CryptoManager is touched.
        if (TextUtils.isEmpty(encryptedData)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String decrypted = CryptoManager.getInstance(App.instance).decrypt(encryptedData, null);
                // When a suffix is given and decryption produced text, the plaintext must end with
                // the separator plus suffix or "" is returned; if it is "score" followed by that
                // tail, "score" comes back. An empty plaintext skips this check and is returned as
                // is.
                if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(decrypted)) {
                    String tail = StringDecoder.decode(new byte[]{}, "") + suffix;
                    if (!decrypted.endsWith(tail)) {
                        return "";
                    }
                    // Because endsWith held, lastIndexOf finds the occurrence at the very end, so
                    // exactly one trailing copy of the tail is removed.
                    return decrypted.substring(0, decrypted.lastIndexOf(tail));
                }
                return decrypted;
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + key);
                MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public String dicebox_idfa() {
        return DeviceUtils.getIdfa();
    }

    public String dicebox_getAppName() {
        try {
            // Reads the label from its resource id; if the label is a literal string labelRes is
            // 0, getString throws, and the catch returns "".
            int labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
            return getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Blocked takes priority and gives 3, a matched flag gives 1, and everything else gives 2.
     */
    public int dicebox_buildType() {
        if (DeviceUtils.isBlocked()) {
            return 3;
        } else if (DeviceUtils.isFlagMatched()) {
            return 1;
        }
        return 2;
    }

    public void dicebox_reportError(String msg){
        // Prefixing the version code makes the same message count as new after an upgrade; version
        // 12 with message "x" hashes "12x".
        String versionedMsg = DeviceUtils.getVersionCode() + msg;
        int hash = versionedMsg.hashCode();
        int old = PrefUtils.getByKey(this, StringDecoder.decode(new byte[]{}, ""), 0);
        // Only the most recent hash is stored, so an immediate repeat is skipped, but the sequence
        // A, B, A reports all three.
        if(hash != old) {
            MobclickAgent.reportError(this, msg);
            PrefUtils.putAndCommitKey(this, StringDecoder.decode(new byte[]{}, ""), hash);
        }
    }

    public void zswipe_trackEventByEventKey(String ev){
    }

    public String zswipe_cfc(){
        return DeviceUtils.getShortDeviceId();
    }

    public void zswipe_setTrackEventTokenMap(String json){
    }

    public void resetAdConfig() {
    }

    /**
     * Called by the billing callbacks; messages go to one fixed Unity object and are dropped, not
     * queued, until directorInitSuccess is true.
     */
    public static  void UnitySendMessage(String name, String msg){
        if(directorInitSuccess){
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), name, msg);
        }
    }

    public void dicebox_queryBillingProductDetails(final String productIdsJson) {
        UnityPlayerActivity.this.runOnUiThread(() -> {
            // Parses the JSON with Gson into ArrayFields and passes both lists to BillingSdk, all
            // on the UI thread.
            ArrayFields arrayFields = App.getGson().fromJson(productIdsJson, ArrayFields.class);
            BillingSdk.queryProductDetails(arrayFields.primaryItems, arrayFields.secondaryItems);
        });
    }

    public void dicebox_queryBillingPurchaseHistory() {
        UnityPlayerActivity.this.runOnUiThread(() -> {
            BillingSdk.queryPurchaseHistory();
        });
    }

    public boolean dicebox_isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    public void dicebox_launchBillingFlow(final String id) {
        UnityPlayerActivity.this.runOnUiThread(() -> {
            BillingSdk.launchBillingFlow(id);
        });
    }

        public String dicebox_getBillingProductPrice(String productId){
        return BillingSdk.getProductPrice(productId);
    }

    String dicebox_getBillingProductOriginalPrice(String productId){
        return BillingSdk.getProductOriginalPrice(productId);
    }

    @Override
    public void onBillingQueryItemDetailsFinished() {
    }

    @Override
    public void onBillingSubscribePurchased(String sku) {
        // The subscription SKU goes to Unity as a plain string.
        UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), sku);
    }

    @Override
    public void onBillingIapPurchased(String sku, String token) {
        // Packs SKU, purchase token and package name into one JSON string; if building it throws,
        // the stack trace is printed and Unity is not told.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sku);
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), token);
            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), getPackageName());
            UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingPurchasesResult(int code) {
        // The result code is sent as its decimal text, for example 7 becomes "7".
        UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), "" + code);
    }

//============================本地初始化广告SDK==========================//
    private void initAd() {
    }

}
