/*
 * Reads device identifiers from Android APIs through one process-wide instance. IMEI, Android id
 * and the wlan0 MAC address are read afresh on each call, and any failure or missing value comes
 * back as an empty string. The advertising id is the only value kept: complete() fetches it on a
 * background thread and writes the volatile field, so getIdfa() returns "NULL" until that
 * finishes, and the listener is the way to learn when it has.
 */
package com.base.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.base.util.ThreadUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device ids from the Android APIs. The idfa (advertising id) stays "NULL" until complete() has
 * fetched it; ids the platform withholds come back empty.
 */
public class FingerInfo {
    /**
     * Created lazily inside the synchronized getFinger, so concurrent first calls still share one
     * instance.
     */
    private static FingerInfo finger;
    /**
     * Volatile so the value written by complete()'s background thread is seen by callers on other
     * threads.
     */
    private volatile String idfa = "NULL";

    public interface CompleteListener {
        void onFinish(FingerInfo info);
    }

    public static synchronized FingerInfo getFinger(Context context) {
        if (finger == null) {
            finger = new FingerInfo();
        }
        return finger;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a SecurityException from a missing permission lands in the
            // catch and yields an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroid_id(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            // Only the interface named wlan0 (case-insensitive) is looked at; if there is none,
            // the loop ends and an empty string is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte is masked to 0..255 and printed as two upper-case hex digits
                    // joined by colons, so bytes 0x0a, 0xff give "0A:FF".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * Needs a vendor SDK this app does not carry, so it is always empty.
     */
    public String getOAID() {
        return "";
    }

    /**
     * Fetches the advertising id off the main thread, then calls the listener there. A failure or
     * limited ad tracking leaves the idfa as it was.
     */
    public void complete(final Context context, final CompleteListener listener) {
        // Uses the application context so the background task does not hold an Activity, and falls
        // back to the given context when there is none.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    // The id is kept only when limited tracking is off and the id is non-null;
                    // otherwise idfa keeps its previous value, which is "NULL" on the first run.
                    if (info != null && !info.isLimitAdTrackingEnabled() && info.getId() != null) {
                        idfa = info.getId();
                    }
                } catch (Throwable e) {
                }
                // The listener runs on the background thread whether or not the fetch succeeded,
                // so success can only be told by checking getIdfa().
                if (listener != null) {
                    listener.onFinish(FingerInfo.this);
                }
            }
        });
    }
}
