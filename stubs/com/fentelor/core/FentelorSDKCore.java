// Stand-in for the platform SDK's core service (init, exit, role report, chat group, rating,
// distributor, install conversion data). It answers from what it is given: the context, the
// installed apps and the data the platform delivers.
package com.fentelor.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentelor.authcore.info.FentelorSDKInitResult;
import com.fentelor.authcore.info.FentelorSDKRoleInfo;
import com.fentelor.core.info.FentelorSDKConfiguration;
import com.fentelor.core.info.FentelorSDKError;

import java.util.Map;

public class FentelorSDKCore {
    public static final String ERROR_DOMAIN = "FentelorSDKCore";
    private static final FentelorSDKCore instance = new FentelorSDKCore();
    private static AFConversionListener conversionListener;

    public interface AFConversionListener {
        void onInstallConversionDataLoaded(Map<String, String> map);
    }

    public static FentelorSDKCore getInstance() {
        return instance;
    }

    public void SDKInit(Context context, FentelorSDKConfiguration configuration, FentelorSDKCallback<FentelorSDKInitResult> callback) {
        String version = configuration == null ? null : configuration.getGameContentVersion();
        if (context == null || version == null || version.length() == 0) {
            callback.failure(new FentelorSDKError(ERROR_DOMAIN, 1, new IllegalArgumentException("SDKInit needs a context and a game content version")));
            return;
        }
        callback.success(new FentelorSDKInitResult());
    }

    /** Opens the device's messaging app; false when there is none. */
    public boolean openJoinChatGroup(Context context) {
        return open(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING));
    }

    /** Opens the store page of this app; false when no app can show it. */
    public boolean openRatingView(Context context) {
        return context != null && open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private boolean open(Context context, Intent intent) {
        if (context == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The exit is confirmed for an Activity that is still running. */
    public void exitGame(Context context, FentelorSDKCallback<String> callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.failure(new FentelorSDKError(ERROR_DOMAIN, 2, new IllegalStateException("no running activity to exit")));
            return;
        }
        callback.success(context.getPackageName());
    }

    /** The role is reported as the event "role_loaded". */
    public void onRoleLoaded(FentelorSDKRoleInfo roleInfo) {
        FentelorSDKEvents.logCustomEvent("role_loaded", roleInfo.toMap());
    }

    public static void setListener(AFConversionListener listener) {
        conversionListener = listener;
    }

    /** Where the platform delivers the install conversion data. */
    public static void onConversionDataLoaded(Map<String, String> data) {
        if (conversionListener != null) {
            conversionListener.onInstallConversionDataLoaded(data);
        }
    }

    /** The package that installed this app, "" when unknown. */
    public static String getAppDistributor(Context context) {
        String installer = context == null ? null : context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
