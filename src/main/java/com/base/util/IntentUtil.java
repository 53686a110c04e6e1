/*
 * Builds and dispatches Android intents from intent URI strings or package names: launching apps,
 * resolving matching activities, opening a market details page, starting or stopping services,
 * sending broadcasts, and asking the launcher to add or remove home-screen shortcuts. Every
 * shortcut-adding path ends in the Bitmap overload of addShortcut, which parses the URI, scales
 * the icon and broadcasts the launcher install action. The icon-URL overload first downloads the
 * icon on a background thread through returnBitmap and can fall back to a drawable resource. The
 * public methods catch their own exceptions and report the outcome as a boolean, a null or a
 * partial list instead of throwing.
 */
package com.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.base.util.ui.DrawableUtil;
import com.base.util.ui.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class IntentUtil {
    /**
     * Decodes the resource synchronously on the caller's thread; if the id does not decode to a
     * bitmap, decodeResource returns null and no shortcut is requested.
     */
    public static void addShortCut(Context context, Intent intent, int iconId, String shortcut_name) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), iconId);
            if (bmp != null) {
                // toUri(0) turns the intent into its string form, which the Bitmap overload parses
                // back with Intent.parseUri.
                addShortcut(context, intent.toUri(0), bmp, shortcut_name);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Passes 0 as the fallback resource, and the background task only uses a fallback when the id
     * is above 0, so a failed download adds no shortcut.
     */
    public static void addShortcut(Context context, String action_uri, String icon_url, String shortcut_name) {
        addShortcut(context, action_uri, icon_url, shortcut_name, 0);
    }

    /**
     * The context is not used; the intent is an implicit MAIN/HOME request, so the system resolves
     * it to whichever home app is set.
     */
    public static Intent getHomeLauncherIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /**
     * Performs the same lookup as startActivityByPackageName but hands the intent back instead of
     * starting it; null means the package is not installed, has no launchable activity, or the
     * lookup threw.
     */
    public static Intent getIntentForStartActivityByPackagename(Context context, final String package_name) {
        try {
            final PackageManager packageMgr = context.getPackageManager();
            if (packageMgr != null) {
                final Intent i = packageMgr.getLaunchIntentForPackage(package_name);

                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return i;
                }
            }
        } catch (Throwable ex) {
            return null;
        }
        return null;
    }

    /**
     * Resolves every activity matching the parsed URI and builds one explicit intent per match,
     * copying action, data, type, categories and flags but not extras. Matches in this app are
     * inserted at index 0, so matches [A, own, B] yield [own, A, B]; several own matches end up in
     * reverse resolution order. If parsing or querying throws, the list built so far is returned,
     * which is empty when the URI itself is malformed.
     */
    @SuppressWarnings("WeakerAccess")
    public static List<Intent> getIntentList(final Context context, final String action_uri) {
        List<Intent> resultList = new ArrayList<>(6);
        try {
            final PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            final Intent intent = Intent.parseUri(action_uri, 0);
            final List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
            final int size = targets.size();
            for (int i = 0; i < size; ++i) {

                ResolveInfo target = targets.get(i);
                String packageName_act = target.activityInfo.packageName;
                String className_act = target.activityInfo.name;

                Intent inner_launch_intent = new Intent();
                inner_launch_intent.setClassName(packageName_act, className_act);
                inner_launch_intent.setAction(intent.getAction());
                // setDataAndType is used because setData and setType each clear the other, so
                // calling them separately would lose one value.
                inner_launch_intent.setDataAndType(intent.getData(), intent.getType());
                Set<String> cate = intent.getCategories();
                if (cate != null) {
                    for (String category : cate) {
                        inner_launch_intent.addCategory(category);
                    }
                }
                inner_launch_intent.setFlags(intent.getFlags());

                // Package names are compared ignoring case, and a null package simply falls into
                // the append branch.
                if (packageName_act != null && packageName_act.equalsIgnoreCase(packageName)) {
                    resultList.add(0, inner_launch_intent);
                    continue;

                } else {
                    resultList.add(inner_launch_intent);
                    continue;
                }
            }
            return resultList;
        } catch (Exception e) {
        }

        return resultList;
    }

    /**
     * Restricting the query with setPackage means only the given market app's activities that can
     * show the market details page for appPackageName are found, and the first of them is started.
     * The method returns 0 whether no activity matched, the start succeeded, or startActivity
     * threw.
     */
    public static int gotoPrefMarket(Context context, String appPackageName,  String market_package_id) {

        List<Intent> output = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        //找出该market中能打开详情页的Activity
        Intent allIntent = new Intent(Intent.ACTION_VIEW);
        allIntent.setPackage(market_package_id);
        allIntent.setData(Uri.parse("market://details?id=" + appPackageName));
        List<ResolveInfo> allResolveInfo = pm.queryIntentActivities(allIntent, 0);

        for (int i = 0, N = allResolveInfo.size(); i < N; i++) {
            ActivityInfo actChild = allResolveInfo.get(i).activityInfo;
            String packageName = actChild.packageName;
            String componentName = actChild.name;

            Intent innerIntent = new Intent(Intent.ACTION_VIEW);
            // Each candidate is rebuilt as an explicit intent naming the resolved component, so
            // starting it goes straight to that activity instead of resolving again.
            innerIntent.setData(Uri.parse("market://details?id=" + appPackageName));
            innerIntent.setClassName(packageName, componentName);

            output.add(innerIntent);
        }

        if (output.isEmpty()) {
            return 0;
        }

        Intent marketIntent = output.get(0);

        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as an
            // application or service.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.e(marketIntent.toUri(0));
            context.startActivity(marketIntent);
        } catch (Exception e) {
            LogUtil.e(new Throwable().getStackTrace()[0].toString() + " Exception ", e);
        }
        return 0;
    }

    /**
     * Parsing happens inside the runnable handed to ThreadUtil.runOnMainThread (with 500L as its
     * second argument), so a malformed URI is only printed there and is not reported to the
     * caller.
     */
    public static void removeShortcut(final Context context, final String action_uri, final String shortCutName) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent addShortcutIntent = Intent.parseUri(action_uri, 0);
                    removeShortcut(context, shortCutName, addShortcutIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    /*
     * 删除快捷方式
     */
    public static void removeShortcut(Context context, String shortcutName, Intent intent) {
        try {
            Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URL and decodes the response into a bitmap, returning null on any failure; the
     * stream and the connection are released in the finally block either way. A null or malformed
     * URL leaves fileUrl null, so openConnection throws inside the second try and the result is
     * null.
     */
    private static Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
            }
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e2) {
            }
        }
        return bitmap;
    }

    /**
     * Sends a null icon URL into the full overload, so the download step yields no bitmap and the
     * icon comes from default_iconRes.
     */
    public static void addShortcut(final Context context, final String action_uri, int default_iconRes, final String shortcut_name) {

        addShortcut(context, action_uri, null, shortcut_name, default_iconRes);

    }

    /**
     * @param default_iconRes icon resource id
     */
    public static void addShortcut(final Context context, final String action_uri, final String icon_url, final String shortcut_name, final int default_iconRes) {
        // The work runs through ThreadUtil.runInBackground because returnBitmap performs network
        // I/O, which Android rejects on the main thread; the final broadcast is therefore sent
        // from that background thread as well.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap b = returnBitmap(icon_url);
                    if (b != null) {
                        addShortcut(context, action_uri, b, shortcut_name);
                    } else {
                        // Resource ids of 0 or below mean no fallback icon, and then no shortcut
                        // is added.
                        if (default_iconRes > 0) {
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), default_iconRes);
                            if (bmp != null) {
                                addShortcut(context, action_uri, bmp, shortcut_name);
                            }
                        }
                    }

                } catch (Exception e) {
                    LogUtil.e(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses action_uri into the intent the shortcut will launch and wraps it in the launcher
     * install broadcast with name and icon. The broadcast is only sent when iconBmp is non-null,
     * so a null bitmap adds nothing.
     */
    public static void addShortcut(Context context, String action_uri, Bitmap iconBmp, String shortcut_name) {
        try {
            Intent addShortcutIntent = Intent.parseUri(action_uri, 0);
            Intent iconIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            iconIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addShortcutIntent);
            iconIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut_name);
            // The "duplicate" extra set to false asks the launcher not to create a second shortcut
            // with the same name.
            iconIntent.putExtra("duplicate", false);

            if (iconBmp != null) {
                // The icon side is 48 times the screen density, truncated by the cast: density 3.0
                // gives 144x144 pixels, 1.5 gives 72x72.
                int icon_w = (int) (48.0f * ScreenUtils.getDensity(context));
                int icon_h = (int) (48.0f * ScreenUtils.getDensity(context));
                Bitmap icon_bmp = DrawableUtil.resizeBitmap(iconBmp, icon_w, icon_h);
                iconIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon_bmp);

                LogUtil.d("To add shortcut: " + addShortcutIntent);

                context.sendBroadcast(iconIntent);
            }
        } catch (Exception e) {
            LogUtil.e(e);
            e.printStackTrace();
        }
    }

    /**
     * 启动一个程序(根据包名启动), 要求存在Launcher检测
     *
     * @return 是否成功
     */
    public static boolean startActivityByPackageName(Context context, final String package_name) {
        try {
            final PackageManager packageMgr = context.getPackageManager();
            if (packageMgr != null) {
                final Intent i = packageMgr.getLaunchIntentForPackage(package_name);
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    return true;
                }
            }
        } catch (Throwable ex) {
            return false;
        }
        return false;
    }

    /**
     * 启动一个程序(根据包名启动), 要求存在Launcher检测
     *
     * @return 是否成功
     */
    public static boolean startActivityByPackageName(Context context, final String package_name, int flags) {
        try {
            final PackageManager packageMgr = context.getPackageManager();
            if (packageMgr != null) {
                final Intent i = packageMgr.getLaunchIntentForPackage(package_name);
                if (i != null) {
                    i.addFlags(flags);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(i);
                    return true;
                }
            }
        } catch (Throwable ex) {
            return false;
        }
        return false;
    }

    /**
     * 根据Intent启动一个Activity, 要求存在能处理该Intent的Activity
     *
     * @return 是否成功
     */
    public static boolean startActivityByUri(Context context, final String action_uri, int flags) {

        try {

            Intent intent = Intent.parseUri(action_uri, flags);
            if (intent == null)
                return false;

            PackageManager packageMgr = context.getPackageManager();
            // Check if this could be a valid request
            List<ResolveInfo> rInfoList = packageMgr.queryIntentActivities(intent, 0);
            if (rInfoList == null)
                return false;
            if (rInfoList.size() <= 0)
                return false;

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    /**
     * No resolution check is made here; the chooser is shown with title even if no activity
     * matches. NEW_TASK is put on the wrapped intent and also on the chooser, which is what
     * actually gets started from the context.
     */
    public static boolean startActivityByUriWithChooser(Context context, final String action_uri, int flags, String title) {
        try {

            Intent intent = Intent.parseUri(action_uri, flags);
            if (intent == null)
                return false;

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooser = Intent.createChooser(intent, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(chooser);
            return true;

        } catch (Throwable ex) {
            return false;
        }
    }


    /**
     * 根据Intent启动一个Service
     *
     * @return 是否成功
     */
    public static boolean startServiceByUri(Context context, final String action_uri, int flags) {
        try {

            Intent intent = Intent.parseUri(action_uri, flags);
            if (intent == null) {
                return false;
            }
            context.startService(intent);
            return true;
        } catch (Throwable ex) {
        }
        return false;

    }

    /**
     * stop Service
     */
    public static boolean stopServiceByUri(Context context, final String action_uri, int flags) {
        try {

            Intent intent = Intent.parseUri(action_uri, flags);

            if (intent == null) {
                return false;
            }

            return context.stopService(intent);
        } catch (Throwable ex) {
        }
        return false;

    }

    /**
     * 发送隐式Broadcast
     *
     * @param receiverPermission Permission required to receive the intent. If null, does not
     *                           check.
     * @return 是否成功
     */
    public static boolean sendBroadcastByUri(Context context, final String action_uri,
                                             int flags, String receiverPermission) {
        try {
            Intent intent = Intent.parseUri(action_uri, flags);
            if (intent != null) {
                if (receiverPermission != null) {
                    context.sendBroadcast(intent, receiverPermission);
                } else {
                    context.sendBroadcast(intent);
                }
                return true;
            }
        } catch (Throwable ex) {
        }
        return false;
    }
}
