package com.lorritia.dicebox;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import util.PrefUtils;

import core.AnalyticsRegistry;
import codec.StringDecoder;

import com.appsflyer.LogTools;
import com.appsflyer.events.Events;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import event.EventListener;
import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {

    //region 外部引用
    private static Gson gson = new Gson();
    private static OkHttpClient sOkHttpClient = new OkHttpClient();

    public static String UID = "";
    public static String INVITE_CODE = "";

    public static App instance;

    public static Gson getGson() {
        return gson;
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }
    //endregion

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogTools.setIsDebug(false);
        Events.init(this);
        fixGMSException();
        AnalyticsRegistry.register(new EventListener() {
            @Override
            public void onEvent(Context context, String event) {
                MobclickAgent.onEvent(context, event);
            }

            @Override
            public void onEvent(Context context, String event, String label) {
                MobclickAgent.onEvent(context, event, label);
            }

            @Override
            public void onEvent(Context context, String event, Map<String, String> map) {
                MobclickAgent.onEvent(context, event, map);
            }

            @Override
            public void onEventValue(Context context, String event, Map<String, String> map, int duration) {
                MobclickAgent.onEventValue(context, event, map, duration);
            }
        });
        initMain();
    }

    private void initMain() {
        DeviceUtils.closeAndroidPDialog();
        fetchIDFA();
        initUM();
        // 安装来源相关
        InstallReferrerManager.getInstance().init(this);
    }

    /**
     * 友盟相关
     */
    private void initUM() {
        String channel = null;
        if(this.getResources() != null && this.getResources().getConfiguration() != null && this.getResources().getConfiguration().locale != null){
            channel = this.getResources().getConfiguration().locale.toString();
        }
        UMConfigure.init(this, StringDecoder.decode(new byte[]{}, ""), channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /*
    Installs a default handler that swallows matching GMS exceptions on non-main threads
     */
    private void fixGMSException() {
        try {
            handleGMSException();
        } catch (Exception ignored) {

        }
    }

    private void handleGMSException() {
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (!isGMSException(t, e)) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    private boolean isGMSException(Thread thread, Throwable throwable) {
        if (throwable == null )
            return false;
        if (thread.getId() == 1)
            return false;
        if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
            String topFrame = throwable.getStackTrace()[0].toString();
            if (topFrame.contains(StringDecoder.decode(new byte[]{}, "")) && throwable.getMessage() != null && throwable.getMessage().contains(StringDecoder.decode(new byte[]{}, ""))) {
                return true;
            }
        }
        return false;
    }

    private void fetchIDFA() {
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    String adId = adInfo.getId();
                    adInfo.isLimitAdTrackingEnabled();
                    PrefUtils.putAndCommitKey(App.this, StringDecoder.decode(new byte[]{}, ""), adId);
                } catch (Exception ignored) {
                }
            }
        }.start();

    }
}
