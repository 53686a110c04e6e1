// Stand-in for the platform SDK's sign-in service. There is no server and no Google account here:
// it signs in the device account it makes once for this install (kept in the app's preferences),
// with a new session token for each sign-in.
package com.fentelor.authcore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentelor.authcore.info.FentelorSDKLoginResult;
import com.fentelor.core.FentelorSDKCallback;
import com.fentelor.core.info.FentelorSDKError;

import java.util.UUID;

public class FentelorSDKLoginManager {
    public static final String ERROR_DOMAIN = "FentelorSDKLogin";
    private static final FentelorSDKLoginManager instance = new FentelorSDKLoginManager();

    public static FentelorSDKLoginManager getInstance() {
        return instance;
    }

    /** Device and Unknow sign in the device account; Google fails, as no Google account is here. */
    public void autoLoginAndLink(Activity activity, FentelorSDKAccountType type, FentelorSDKCallback<FentelorSDKLoginResult> callback) {
        if (activity == null) {
            callback.failure(new FentelorSDKError(ERROR_DOMAIN, 1, new IllegalArgumentException("sign-in needs an activity")));
            return;
        }
        if (type == FentelorSDKAccountType.Google) {
            callback.failure(new FentelorSDKError(ERROR_DOMAIN, 2, new UnsupportedOperationException("no Google account on this device")));
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("fentelor_account", Context.MODE_PRIVATE);
        String accountID = prefs.getString("device_account", null);
        if (accountID == null) {
            accountID = UUID.randomUUID().toString();
            prefs.edit().putString("device_account", accountID).commit();
        }
        FentelorSDKLinkedAccount linked = new FentelorSDKLinkedAccount();
        linked.link(FentelorSDKAccountType.Device, new FentelorSDKThirdPartyAccount(accountID));
        FentelorSDKAccessToken token = new FentelorSDKAccessToken(accountID, UUID.randomUUID().toString(), linked, System.currentTimeMillis());
        FentelorSDKAccessToken.setCurrent(token);
        callback.success(new FentelorSDKLoginResult(token));
    }

    /** Google Play sign-in is not available here, so this falls back to the device account. */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, FentelorSDKCallback<FentelorSDKLoginResult> callback) {
        autoLoginAndLink(activity, FentelorSDKAccountType.Device, callback);
    }
}
