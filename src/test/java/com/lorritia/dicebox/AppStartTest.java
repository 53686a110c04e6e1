/*
 * Checks what the app does at start. The tests cover App.instance's analytics listener forwarding
 * to MobclickAgent, App.onCreate's Umeng setup and uncaught-exception handler, and the launcher
 * activity handing off within its own package. They also cover InstallReferrerManager reading the
 * Play Store install referrer. MobclickAgent.calls records each call as a list of method name and
 * arguments, so tests clear it and then look for exact lists.
 */
package com.lorritia.dicebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import core.AnalyticsRegistry;
import util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartRegistersAnalyticsAndInitialisesUmengWithTheLocale() {
        App app = App.instance;
        MobclickAgent.calls.clear();
        // Takes the most recently registered listener and checks that its onEvent reaches
        // MobclickAgent as onEvent with the same ID and label.
        AnalyticsRegistry.listeners.get(AnalyticsRegistry.listeners.size() - 1).onEvent(app, "evt", "label");
        assertEquals(Arrays.asList("onEvent", "evt", "label"), MobclickAgent.calls.get(0));
        app.onCreate();
        String channel = app.getResources().getConfiguration().locale.toString();
        // The channel passed to init is the current locale string, and the scenario type is
        // E_UM_NORMAL.
        assertTrue(MobclickAgent.calls.contains(Arrays.asList("init", "", channel, 1)));
        assertTrue(MobclickAgent.calls.contains(Arrays.asList("setScenarioType", MobclickAgent.EScenarioType.E_UM_NORMAL)));
        // onCreate replaces the default uncaught-exception handler with one whose class name
        // begins with App's class name.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(App.class.getName()));
    }

    @Test
    public void launcherRoutesByTheFlagAndFinishes() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The launcher starts an intent limited to its own package and then finishes.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), started.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installReferrerIsSavedAndItsCampaignTrackedWhenThePlayStoreAnswers() {
        App app = App.instance;
        // Installs a Play Store package and a resolver entry for the referrer bind intent so the
        // binding can succeed. The bound binder's c method answers every request with the referrer
        // and a begin timestamp.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(store);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = "com.android.vending";
        resolve.serviceInfo.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(new ComponentName(resolve.serviceInfo.packageName, resolve.serviceInfo.name));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        final StringBuilder longReferrer = new StringBuilder("utm_source=test");
        while (longReferrer.length() < 1100) longReferrer.append("&x=1");
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", longReferrer.toString());
                answer.putLong("install_begin_timestamp_seconds", 1700000000L);
                return answer;
            }
        });
        MobclickAgent.calls.clear();
        InstallReferrerManager.getInstance().init(app);
        // Draining the main looper lets the bind and the referrer answer complete before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        String saved = PrefUtils.getByKey(app, "", "");
        // Only the first 1024 characters of the referrer are saved.
        assertEquals(longReferrer.substring(0, 1024), saved);
        // The last tracked call is an onEvent whose third element is a map.
        List<Object> tracked = MobclickAgent.calls.get(MobclickAgent.calls.size() - 1);
        assertEquals("onEvent", tracked.get(0));
        assertTrue(tracked.get(2) instanceof Map);
    }
}
