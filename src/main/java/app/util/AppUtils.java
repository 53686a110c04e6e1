/*
 * Static helpers for an Android app: checking network connectivity, checking whether packages are
 * installed, building intents for a search URL or a details page, starting activities while
 * swallowing failures, and producing lowercase hex digests of strings, byte arrays and files.
 * Static initializers fill the target package name, two URL prefixes and a shared MessageDigest
 * from StringDecoder, so every method that reads these fields relies on class initialization
 * having run first. The digest is shared mutable state: both methods that use it are synchronized
 * on the class and reset it before use.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import codec.StringDecoder;

import com.lorritia.dicebox.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtils {
	/**
	 * Package that isTargetAppInstalled checks and that both intent builders prefer when picking a
	 * concrete activity.
	 */
	private static String appPackage = "";
	/**
	 * Prefix for buildInviteIntent; the computed id is appended to it without escaping.
	 */
	public static String detailsUrlPrefix = "";
	/**
	 * Prefix for buildSearchIntent; the search text is appended to it as is.
	 */
	private static String searchUrlPrefix = "";
    static {
    	appPackage = StringDecoder.decode(new byte[]{}, "");
    	detailsUrlPrefix = StringDecoder.decode(new byte[]{}, "");
    	searchUrlPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Lookup table indexed by a 4-bit value (0..15), used by appendHexByte.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Created once in the static block below and shared by getFileMd5 and getMD5String(byte[]),
     * which are synchronized so only one thread feeds it at a time.
     */
    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));

        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return  false;
        }

        if (!activeNetwork.isAvailable()) {
            return false;
        }

        // On API 21 and up a network counts only if it is not a VPN and is CONNECTED, so a device
        // whose only connected network is a VPN reports false; older APIs accept any connected
        // entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info != null && info.getType() != ConnectivityManager.TYPE_VPN
                        && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info == null)
                return false;

            for (int i = 0; i < info.length; ++i) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Below Lollipop this returns true when the wifi or mobile entry is connected and false
     * otherwise; on Lollipop and up any connected network counts, VPN included, unlike
     * isNetworkAvailable.
     */
    public static boolean isConnected2(Context context) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =   (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager != null) {
                NetworkInfo networkInfo_wifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo networkInfo_mobile = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (networkInfo_wifi != null && networkInfo_wifi.isConnected()) {
                    flag = true;
                    return flag;
                }

                if (networkInfo_mobile != null && networkInfo_mobile.isConnected()) {
                    flag = true;
                    return flag;
                }

                if (networkInfo_wifi == null || networkInfo_mobile == null) {
                    return flag;
                }

                if (networkInfo_wifi.isConnected() && networkInfo_mobile    .isConnected()) {
                    flag = true;
                    return flag;
                } else if (networkInfo_wifi.isConnected()
                        && (!networkInfo_mobile.isConnected())) {
                    flag = false;
                    return flag;
                } else if (!networkInfo_wifi.isConnected()) {
                    flag = networkInfo_mobile.isConnected();
                }
            }
        } else {
            ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager != null) {
                Network[] networks=connectivityManager.getAllNetworks();
                for(int i=0;i<networks.length;i++){
                    NetworkInfo networkInfo=connectivityManager.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        flag = true;
                        return flag;
                    }
                }
            }
        }

        return flag;
    }


   
    /**
     * Delegates to isPackageInstalled using the package name set in the static initializer.
     */
    public static boolean isTargetAppInstalled(Context ctx) {
        return isPackageInstalled(ctx, appPackage);
    }

    /**
     * Returns false for a null context or an empty name; otherwise presence is decided by whether
     * getPackageInfo throws NameNotFoundException, with flags 0 asking for no extra detail.
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean isInstalled;
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled =  true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled =  false;
        }

        return isInstalled;
    }

    /**
     * Returns null when any of the three caught exceptions occurs, so callers must check the
     * result; CONTEXT_IGNORE_SECURITY lets the context be created for another package.
     */
    public static Context createPackageContext(Context context, String packageName) {
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException e) {
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Resources.NotFoundException e) {
        }
        return packageContext;
    }

    /**
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 返回包的初次安装时间
     */
    public static long getFirstInstallTime(Context context,String packageName){
        // Stays 0 when the package is not found, so 0 means "unknown" rather than a real install
        // time.
        long installTime=0;
        PackageInfo info=null;
        try {
            info=context.getPackageManager().getPackageInfo(packageName, 0);
            installTime=info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    /**
     * A null intent is ignored and any exception from startActivity is swallowed, so the caller
     * gets no signal that nothing was started.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
        }
    }

    /**
     * Same contract as startActivitySafely: null intent ignored, any launch exception swallowed.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }

        try {
            activity.startActivityForResult(intent, requestCode);
        }
        catch (Exception e) {
        }
    }

    /**
     * Runs the network check, so this returns null while offline.
     */
    public static Intent getInviteIntent(Context context, String referrer) {
        return buildInviteIntent(context, referrer, true);
    }

    /**
     * Returns null when a network check is requested and fails; otherwise the intent's data URI is
     * searchUrlPrefix plus the search text.
     */
    public static Intent buildSearchIntent(final Context context, String search, final boolean withNetCheck) {
        if (withNetCheck && !isNetworkAvailable(context)) {
            return null;
        }

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(searchUrlPrefix + search));
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 只针对所在app
        {
            // If an activity from appPackage can handle the intent, its component is set so that
            // app opens directly; otherwise the intent stays implicit and the system resolves it.
            List<ResolveInfo> apps = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            for (ResolveInfo info : apps) {
                if (TextUtils.equals(info.activityInfo.applicationInfo.packageName, appPackage)) {
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    return intent;
                }
            }
        }
        return intent;
    }

    /**
     * Builds the details intent for an id derived from this app's package name, optionally tagged
     * with a referrer and invite code; returns null when the network check is requested and fails.
     */
    public static Intent buildInviteIntent(final Context context, String referrer, final boolean withNetCheck) {
        if (withNetCheck && !isNetworkAvailable(context)) {
            return null;
        }

        String id = context.getPackageName();
        // Drops the first four characters only when the name is longer than four; e.g.
        // "com.example.game" becomes "example.game", then "example_game" after the dot
        // replacement.
        if(id.length()>4)id=id.substring(4, id.length());
        id = id.replace('.', '_');
        // A referrer that is empty or equals this package leaves the untagged form; otherwise,
        // with referrer "abc", id becomes "abc", a decoded separator, then "example_game", plus
        // the invite code from App when that is non-empty.
        if (!TextUtils.isEmpty(referrer) && !TextUtils.equals(referrer, context.getPackageName())) {
            id = referrer
                    + StringDecoder.decode(new byte[]{}, "") + id;

            if (!TextUtils.isEmpty(App.INVITE_CODE)) {
                id += StringDecoder.decode(new byte[]{}, "") + App.INVITE_CODE;
            }
        } else {
            // The trimmed, underscored form is discarded here, so without a referrer the full
            // package name is used.
            id = context.getPackageName();
        }

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(detailsUrlPrefix + id));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 只针对所在app
        {
            // Same preference as buildSearchIntent: pin to appPackage's activity when one handles
            // the URI.
            List<ResolveInfo> apps = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            for (ResolveInfo info : apps) {
                if (TextUtils.equals(info.activityInfo.applicationInfo.packageName, appPackage)) {
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    return intent;
                }
            }
        }
        return intent;
    }

    /**
     * Reads in 1024-char chunks using the platform default charset; on IOException it returns
     * whatever was read before the error, and the finally block closes the readers, which closes
     * the underlying stream.
     */
    public static String readStreamToString(InputStream in) {
        StringBuilder sb = new StringBuilder("");
        InputStreamReader inr = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(inr);
        char[] cbuf = new char[1024];
        try {
            int len = -1;
            while (( len = br.read(cbuf)) > 0) {
                sb.append(cbuf, 0, len);
            }
        } catch (IOException e) {
        } finally {
            try {
                br.close();
                inr.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }
    
    public static String getMD5String(String string) {
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // across platforms.
        return getMD5String(string.getBytes());
    }
    
    /**
     * equals is case-sensitive and the computed digest is lowercase, so an uppercase md5Str never
     * matches.
     */
    public static boolean isMd5Match(String dataStr, String md5Str) {
        String dataStrMd5 = getMD5String(dataStr);
        return dataStrMd5.equals(md5Str);
    }

    /**
     * Streams the file through the shared digest in 1024-byte chunks; the stream is closed in
     * finally and IOException propagates to the caller.
     */
    public static synchronized String getFileMd5(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int k = -1;
        // Reset discards any partial input left by an earlier call that threw mid-update.
        digest.reset();
        try {
            while ((k = is.read(buffer)) > 0) {
                digest.update(buffer, 0, k);
            }
        } finally {
            is.close();
        }
        return bytesToHex(digest.digest());
    }

    public static synchronized String getMD5String(byte[] bytes) {
        digest.reset();
        digest.update(bytes);
        return bytesToHex(digest.digest());
    }

    private static String bytesToHex(byte[] bytes) {
        return encodeHex(bytes, 0, bytes.length);
    }

    private static String encodeHex(byte[] input, int offset, int length) {
        // Capacity is two hex characters per input byte.
        StringBuffer output = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset ; i < end ; i++) {
            appendHexByte(input[i], output);
        }
        return output.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking before the shift keeps the index in 0..15 despite sign extension; e.g. byte 0xA7
        // (-89) gives 0xA0>>4 = 10 -> 'a' and 0x07 -> '7', appending "a7".
        buf.append(hexDigits[(b & 0xf0) >> 4]).append(hexDigits[b & 0x0f]);
    }
}
