/*
 * Static helpers that turn string and JSON requests into Android UI actions and report device
 * facts. Many methods read the current activity from AppHolder.activity, so it must be set before
 * they run. Work that touches the UI is posted with runOnUiThread, while openAppOrStore, openUrl
 * and shareFeedback start activities on the caller's thread. The identifier getters chain
 * together: getDeviceId polls a cached preference id before it falls back to the Android id.
 * getShortDeviceId hashes that Android id through hashString, digest and toHex and caches one
 * character of the result. Most preference keys, intent actions and algorithm names come from
 * StringDecoder.decode.
 */
package com.lorritia.dicebox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import core.AppHolder;

import app.model.DownloadInfo;
import app.model.EntryInfo;

import app.util.AppUtils;
import app.util.RootChecker;
import util.PrefUtils;
import util.SystemUtils;

import codec.StringDecoder;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONObject;

public class DeviceUtils {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Can be called from any thread, because the Toast is built and shown inside a Runnable posted
     * to the activity's UI thread.
     */
    public static void showToast(final String msg) {

        AppHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppHolder.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openPackageOrUrl(final String jsonStr) {

        // Gson parses the JSON on the caller's thread, before the post, so a malformed string
        // throws to the caller and not inside the Runnable.
        final DownloadInfo info = AppHolder.gson.fromJson(jsonStr, DownloadInfo.class);

        AppHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getSize() is compared with a package name and passed to the launch lookup.
                    // When it equals this app's own package, the code skips the launch-intent
                    // lookup and goes straight to the invite or URL fallbacks.
                    if (TextUtils.equals(info.getSize(), AppHolder.activity.getPackageName())) {
                        if (TextUtils.isEmpty(info.getUrl())) {

                            // AppUtils.buildInviteIntent may return null, so the code starts an
                            // activity only when it gets an intent back.
                            Intent intent = AppUtils.buildInviteIntent(
                                AppHolder.activity, info.getSize(), false
                            );

                            if (intent != null) {

                                AppHolder.activity.startActivity(intent);

                            }
                        } else {
                            // The decoded string is the intent action and the download URL is its
                            // data.
                            Intent urlIntent = new Intent(
                                StringDecoder.decode(new byte[]{}, ""),
                                Uri.parse(info.getUrl())
                            );

                            AppHolder.activity.startActivity(urlIntent);

                        }
                    } else {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, and that null selects the same invite-or-URL
                        // fallback used for this app's own package.
                        Intent intent = AppHolder.activity.getPackageManager()
                            .getLaunchIntentForPackage(info.getSize());

                        if (intent == null) {
                            if (TextUtils.isEmpty(info.getUrl())) {

                                Intent inviteIntent = AppUtils.buildInviteIntent(
                                    AppHolder.activity, info.getSize(), false
                                );

                                if (inviteIntent != null) {

                                    AppHolder.activity.startActivity(inviteIntent);

                                }
                            } else {
                                Intent urlIntent = new Intent(
                                    StringDecoder.decode(new byte[]{}, ""), Uri.parse(info.getUrl()));

                                AppHolder.activity.startActivity(urlIntent);

                            }
                        } else {
                            AppHolder.activity.startActivity(intent);
                        }
                    }

                } catch (Exception ex) {

                }
            }
        });

    }

    public static boolean isRoot() {
        return RootChecker.isRooted();
    }

    public static boolean isVPN() {
        return SystemUtils.isVPN();
    }

    public static boolean isProxy() {
        return SystemUtils.isProxy();
    }

    /**
     * Returns the cached id when it turns up within the polling window, and otherwise the Android
     * id. So the call can block for about 3 seconds when no id is cached.
     */
    public static String getDeviceId() {
        String deviceId = getCachedDeviceIdWithRetry();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return getAndroidId();
    }

    /**
     * Polls the preference up to 30 times with 100 ms sleeps, which is roughly 3 seconds at most.
     * It should therefore not run on the UI thread, and it returns an empty string if the id never
     * appears.
     */
    public static String getCachedDeviceIdWithRetry() {
        String deviceId = "";
        for (int i = 0; i < 30; i++) {
            try {
                deviceId = readCachedDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                deviceId = readCachedDeviceId();
                return deviceId;
            }
        }
        return "";
    }


    /**
     * Builds a two-key JSON object from the AppsFlyer uid and the Android id, with both keys
     * decoded at call time. It may block for up to about 3 seconds while the uid is polled.
     */
    public static String getDeviceIdsJson() {

        try {

            String appsFlyerUid = getAppsFlyerUidWithRetry();
            String androidId = getAndroidIdCompat();

            JSONObject json = new JSONObject();

            json.put(StringDecoder.decode(new byte[]{}, ""), appsFlyerUid);
            json.put(StringDecoder.decode(new byte[]{}, ""), androidId);

            return json.toString();

        } catch (Exception ex) {

            // Any failure while building the JSON, such as a JSONException from put, ends up here
            // and makes the method return null, not an empty string.
            ex.printStackTrace();

        }

        return null;
    }

    /**
     * Uses the same 30 by 100 ms polling pattern as getCachedDeviceIdWithRetry, asking the
     * AppsFlyer SDK with the application instance as context.
     */
    public static String getAppsFlyerUidWithRetry() {
        String uid = "";
        for (int i = 0; i < 30; i++) {
            try {
                uid = AppsFlyerLib.getInstance().getAppsFlyerUID(App.instance);
                if (!TextUtils.isEmpty(uid)) {
                    return uid;
                }
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                uid = AppsFlyerLib.getInstance().getAppsFlyerUID(App.instance);
                return uid;
            }
        }
        return "";
    }

    public static String getAndroidIdCompat() {
        return getAndroidId();
    }

    /**
     * The setting name and both fallbacks are decoded strings. A missing activity, a failed lookup
     * or an empty value all yield a decoded default, not an exception.
     */
    public static String getAndroidId() {
        try {
            String androidId = Settings.Secure.getString(
                AppHolder.activity.getContentResolver(),
                StringDecoder.decode(new byte[]{}, "")
            );
            return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
        } catch (Exception ex) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }
    
    private static String readCachedDeviceId() {
        // The default of an empty string is what makes the retry loop keep polling while nothing
        // is stored under the decoded key.
        return PrefUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }
    
    public static String getUtdid() {
        return UTDevice.getUtdid(AppHolder.activity);
    }

    /**
     * Hashes the first signing certificate of this package and returns the digest as Base64
     * without line breaks. It returns an empty string when no activity is set, and null when the
     * digest step fails.
     */
    public static String getSignatureHash() {
        Context context = AppHolder.activity;
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only signatures[0] is used, so with more than one signer the others never affect the
        // hash.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory certificateFactory = null;
        try {
            // The certificate type is decoded at call time. Parsing the signature bytes through
            // this factory yields an X509Certificate whose DER encoding is what gets hashed.
            certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) certificateFactory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String signatureHash = null;
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            signatureHash = Base64.encodeToString(md.digest(certificate.getEncoded()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

    public static String getPlatform() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLocale() {
        return AppHolder.activity.getResources().getConfiguration().locale.toString();
    }

    public static String getManufacturer() {
        return SystemUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String getModel() {
        return SystemUtils.removeNotAnsii(Build.MODEL);
    }

    public static String getNetworkType() {
        return SystemUtils.getNetString(AppHolder.activity);
    }

    /**
     * Returns true only when isBlocked() is false and isFlagMatched() is true. isBlocked() as
     * shown returns true, so this method returns false.
     */
    public static boolean isRestricted() {
        if (isBlocked()) {
            return false;
        }
        if (isFlagMatched()) {
            return true;
        }

        return false;
    }

    /**
     * Compares two strings decoded at call time, so the result depends only on what StringDecoder
     * produces for each.
     */
    public static boolean isFlagMatched() {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * True only when neither isBlocked() nor isFlagMatched() holds. It is not the plain negation
     * of isRestricted, since both can be false together.
     */
    public static boolean isAllowed() {
        return !isBlocked() && !isFlagMatched();
    }

    public static void shareEntry(final String entryJson) {
        // Parsing happens before the post, so bad JSON throws on the caller's thread.
        final EntryInfo entry = new Gson().fromJson(entryJson, EntryInfo.class);
        AppHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If sharing the title reports failure, the link is copied to the clipboard and
                // then shared as plain text with a null first text argument.
                if (!ShareHelper.shareText(AppHolder.activity, StringDecoder.decode(new byte[]{}, ""), entry.title)) {
                    ShareHelper.copyToClipboard(AppHolder.activity, entry.link, StringDecoder.decode(new byte[]{}, ""));
                    ShareHelper.shareText(AppHolder.activity, null, entry.link);
                }
            }
        });
    }

    /**
     * Prefers the intent from AppUtils.buildInviteIntent. When that is null, it opens a URI made
     * of a decoded prefix followed by pkg. Failures from either path are swallowed.
     */
    public static void openAppOrStore(String pkg) {
        try {
            Intent intent = AppUtils.buildInviteIntent(
                AppHolder.activity, pkg, false
            );
            if (intent != null) {
                AppHolder.activity.startActivity(intent);
            } else {
                AppHolder.activity.startActivity(new Intent(
                    StringDecoder.decode(new byte[]{}, ""),
                    Uri.parse(StringDecoder.decode(new byte[]{}, "") + pkg)
                ));
            }
        } catch (Exception ex) {

        }
    }

    public static void shareFeedback(Context context, String email,
                                     int version, String trouble, String reproduce, String expect)
    {
        // Stays empty if the package lookup fails, so the subject and the body then carry a blank
        // version.
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String appName = context.getString(R.string.app_name);
        // The body always starts with the trouble text and a blank line, and the expected result
        // is added only when it is non-empty. After that come decoded labels, each followed by
        // reproduce steps, device maker and model, OS release, package name, version name and
        // locale.
        String content = trouble + "\n\n";
        if (!TextUtils.isEmpty(expect)) {
            content += StringDecoder.decode(new byte[]{}, "") + expect;
        }
        content += StringDecoder.decode(new byte[]{}, "");
        content += reproduce;
        content += StringDecoder.decode(new byte[]{}, "");
        content += Build.MANUFACTURER + " " + Build.MODEL;
        content += StringDecoder.decode(new byte[]{}, "");
        content += Build.VERSION.RELEASE;
        content += StringDecoder.decode(new byte[]{}, "");
        content += context.getPackageName();
        content += StringDecoder.decode(new byte[]{}, "");
        content += versionName;
        content += StringDecoder.decode(new byte[]{}, "");
        content += context.getResources().getConfiguration().locale.toString();
        content += "\n\n";
        Intent emailIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Each user-supplied part (recipient, subject of app name plus version, and body) is
        // URI-encoded before it joins the decoded separators. This keeps spaces and newlines from
        // breaking the URI.
        emailIntent.setData(Uri.parse(
            StringDecoder.decode(new byte[]{}, "") + Uri.encode(email) +
            StringDecoder.decode(new byte[]{}, "") + Uri.encode(appName + " " + versionName) +
            StringDecoder.decode(new byte[]{}, "") + Uri.encode(content)
        ));
        // Checks resolveActivity first, so a device with no matching app gets a toast and not an
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(
                emailIntent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyText(String title, String text) {
        ShareHelper.copyToClipboard(AppHolder.activity, text, title);
    }

    /**
     * Unlike openPackageOrUrl, this method neither posts to the UI thread nor catches exceptions.
     * A bad URI or a missing handler therefore surfaces to the caller.
     */
    public static void openUrl(String text) {
        Intent intent = new Intent(
            StringDecoder.decode(new byte[]{}, ""),
            Uri.parse(text)
        );
        AppHolder.activity.startActivity(intent);
    }

    public static Boolean isAppInstalled(String packageName) {
        return SystemUtils.checkAppInstalled(AppHolder.activity, packageName);
    }

    /**
     * Posts the open to the UI thread, so callers on background threads can use it.
     */
    public static void openAppOnUiThread(final String pkg) {
        AppHolder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SystemUtils.openApp(AppHolder.activity, pkg);
            }
        });
    }

    // region hashString

    protected static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * String.getBytes() uses the platform default charset, so the same text can hash differently
     * on platforms whose defaults differ.
     */
    public static String hashString(String text) {
        return hashBytes(text.getBytes());
    }

    public static String hashBytes(byte[] bytes) {
        return toHex(digest(bytes));
    }

    private static byte[] digestString(String text) {
        byte[] bytes = text.getBytes();
        return digest(bytes);
    }

    /**
     * If the decoded algorithm name is unavailable, the input bytes are returned unchanged.
     * hashBytes then yields the plain hex of the input, not a digest.
     */
    private static byte[] digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(bytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Writes two lowercase hex characters per byte, so the output length is always twice the input
     * length.
     */
    private static String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            int digit = b;
            // The >>> shift binds tighter than &, so this yields the high nibble. For b = 0xA7
            // (-89 as a byte) the sign-extended int shifts to 0x0FFFFFFA, and masking with 15
            // gives 10, which is 'a'. The next step gives 7, so the result is "a7".
            digit = digit >>> 4 & 15;
            result[index++] = HEX_DIGITS[digit];
            digit = b & 15;
            result[index++] = HEX_DIGITS[digit];
        }
        return new String(result);
    }
    // endregion

    /**
     * Returns a one-character id taken from the hash of the Android id,
     * cached in preferences after the first call.
     */
    public static String getShortDeviceId() {
        // A cached value is returned as is. The hash is computed and stored only when the
        // preference is empty.
        String uniqueId = PrefUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(uniqueId)) {
            String hash = hashString(getAndroidId());
            // An empty hash happens only when the digest fails and the Android id was empty, since
            // toHex of no bytes gives "".
            if (TextUtils.isEmpty(hash)) {
                return "";
            }
            // Keeps only the last hex character, so the id has 16 possible values. For example, a
            // hash ending "...3f" gives "f".
            uniqueId = hash.substring(hash.length() - 1);
            uniqueId = uniqueId.toLowerCase();
            // Written with a commit-style put so the next call reads the cached character and does
            // not hash again.
            PrefUtils.putAndCommitKey(App.instance, StringDecoder.decode(new byte[]{}, ""), uniqueId);
        }
        return uniqueId;
    }

    public static void placeholder(String text) {
    }

    public static String getEmptyString() {
        return "";
    }

    public static boolean isBlocked() {
        return true;
    }

    public static String getBlankValue() {
        return "";
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getIdfa() {
        // Reads a stored value under a decoded key, and returns an empty string when nothing is
        // stored.
        return PrefUtils.getByKey(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Marks Android P's hidden-API warning as already shown, so its dialog does not open.
     */
    public static void closeAndroidPDialog() {
        // Every reflection failure is swallowed, so where the class, method or field is absent the
        // call simply does nothing.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            java.lang.reflect.Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            java.lang.reflect.Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            // currentActivityThread is static, which is why invoke gets a null receiver. The
            // returned instance is the object whose flag is set.
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception ignored) {
        }
    }
}
