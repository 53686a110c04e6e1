/*
 * Small static checks of the device's network state plus helpers that test for and start other
 * installed packages. Each method stands alone and shares no state. The VPN and proxy checks read
 * network interfaces and system properties directly, while connection type, package lookup and
 * launching go through the given Context's system services and package manager.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the device and its network, and launching other packages.
 */
public class SystemUtils {
    public static boolean isVPN() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                // Only interfaces that are up count, and only by name prefix: tun, ppp or pptp.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface matched or when listing them threw, which is swallowed above.
        return false;
    }

    public static boolean isProxy() {
        // Both the host and the port properties must be non-empty; a host without a port gives
        // false.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                && !TextUtils.isEmpty(System.getProperty("http.proxyPort"));
    }

    public static String removeNotAnsii(String text) {
        return text == null ? "" : text.replaceAll("[^\\x20-\\x7E]", "");
    }

    public static String getNetString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network and a network that is not connected
        // all report NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            // Any connected type besides Wi-Fi and mobile, such as Ethernet, reports OTHER.
            default:
                return "OTHER";
        }
    }

    /**
     * Returns a boxed Boolean; only a missing package is caught, so any other exception from the
     * lookup propagates.
     */
    public static Boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Packages with no launcher entry give a null intent, and then nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
