/*
 * Resolves the locale the app treats as current. On API 24 and above, getLocale reaches platform
 * LocaleList and AssetManager methods through reflection and caches the Method handles in static
 * fields on first use. It reads the resources and context stored by init, so init must run first.
 * It prefers a match between the user's locale list and the app's own asset locales, then the
 * first locale of the context's configuration. On any failure, or on older APIs, it falls back to
 * Locale.getDefault().
 */
package com.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class LocaleUtil {

    private static Context mContext;
    private static Resources mResource;

    public static Locale getLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24以上从LocaleList读取
            try {
                if (ClazzLocaleList == null) {
                    // The class and the two handles used by the configuration fallback are looked
                    // up once, guarded by the class field being null.
                    ClazzLocaleList = Class.forName("android.os.LocaleList");

                    MConfigurationGetLocales = Configuration.class.getDeclaredMethod("getLocales");
                    MConfigurationGetLocales.setAccessible(true);

                    MLocaleListGet = ClazzLocaleList.getDeclaredMethod("get", int.class);
                }
                // Without init, this throws into the outer catch, so getLocale returns
                // Locale.getDefault().
                if (mResource == null || mContext == null)
                    throw new Exception("need to init LocalUtil");


                try {
                    // The remaining handles are looked up as one group, guarded only by the first
                    // field in it.
                    if (MLocaleListIsEmpty == null) {
                        MLocaleListIsEmpty = ClazzLocaleList.getDeclaredMethod("isEmpty");
                        MLocaleListIsEmpty.setAccessible(true);
                        MLocaleListGetDefault = ClazzLocaleList.getDeclaredMethod("getDefault");
                        MLocaleListGetDefault.setAccessible(true);
                        MConfigurationSetLocales = Configuration.class.getDeclaredMethod("setLocales", ClazzLocaleList);
                        MConfigurationSetLocales.setAccessible(true);
                        MLocaleListSize = ClazzLocaleList.getDeclaredMethod("size");
                        MLocaleListSize.setAccessible(true);
                        MAssetManagerGetNonSystemLocales = AssetManager.class.getDeclaredMethod("getNonSystemLocales");
                        MAssetManagerGetNonSystemLocales.setAccessible(true);
                        MLocaleListIsPseudoLocalesOnly = ClazzLocaleList.getDeclaredMethod("isPseudoLocalesOnly", String[].class);
                        MLocaleListIsPseudoLocalesOnly.setAccessible(true);
                        MLocaleListGetFirstMatchWithEnglishSupported = ClazzLocaleList.getDeclaredMethod("getFirstMatchWithEnglishSupported", String[].class);
                        MLocaleListGetFirstMatchWithEnglishSupported.setAccessible(true);
                    }
                    Object localeList = MLocaleListGetDefault.invoke(null);
                    int size = (int) MLocaleListSize.invoke(localeList);
                    // Matching against app locales is attempted only when the user lists more than
                    // one locale. With one locale, the configuration's first locale is used below.
                    if (size > 1) {
                        // Candidates are the app's non-system asset locales. If those are only
                        // pseudo locales, all asset locales are tried. If those are also
                        // pseudo-only, no match is attempted.
                        String[] locales = (String[]) MAssetManagerGetNonSystemLocales.invoke(mResource.getAssets());
                        if ((boolean) MLocaleListIsPseudoLocalesOnly.invoke(null, (Object) locales)) {
                            locales = mResource.getAssets().getLocales();
                            if ((boolean) MLocaleListIsPseudoLocalesOnly.invoke(null, (Object) locales)) {
                                locales = null;
                            }
                        }
                        if (locales != null) {
                            Locale bestLocale = (Locale) MLocaleListGetFirstMatchWithEnglishSupported.invoke(localeList, (Object) locales);
                            LogUtil.d("getlocal from bestLocale succeeed:" + bestLocale);
                            return bestLocale;
                        }
                    }
                } catch (NoSuchMethodException e) {
                    // Failures in the matching path are printed and fall through to the
                    // configuration lookup rather than ending getLocale.
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Fallback: the first entry of the application context's configuration locales,
                // read through the cached getLocales and get(int) handles.
                Configuration configuration = mContext.getResources().getConfiguration();
                Object localeList = MConfigurationGetLocales.invoke(configuration);
                Locale locale = (Locale) MLocaleListGet.invoke(localeList, 0);
                LogUtil.d("getlocal from LocaleList succeeed");
                return locale;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reaching here on API 24+ means every reflective path failed, so that is logged. Older
        // APIs use the default without logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            LogUtil.d("getlocal from LocaleList fail");
        return Locale.getDefault();
    }

    /**
     * Reflective handles shared by all getLocale calls. They stay null until the first call on API
     * 24+.
     */
    private static Method MLocaleListGetDefault;
    private static Method MAssetManagerGetNonSystemLocales;
    private static Method MLocaleListIsPseudoLocalesOnly;
    private static Method MConfigurationSetLocales;
    private static Method MLocaleListSize;
    private static Method MLocaleListIsEmpty;
    private static Method MLocaleListGetFirstMatchWithEnglishSupported;
    private static Method MConfigurationGetLocales;
    private static Method MLocaleListGet;
    private static Class ClazzLocaleList;

    /**
     * Keeps the application context rather than the one passed in, and keeps the resources as
     * given. It must be called before getLocale for the reflective paths to run.
     */
    public static void init(Context context, Resources resources) {
        try {
            mResource = resources;
            mContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
