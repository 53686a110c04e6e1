/*
 * Robolectric tests for splash ads. splashSettings writes a configuration whose splash_class_data
 * names a network, app id, code id and adapter class, then reloads AdsSettings. initSplash loads
 * that adapter and showSplash starts SplashActivity. The tests check listener order through load,
 * show, click and dismiss, a show asked for before loading, no fill, an unsupported network and a
 * non-main process. They also check the adapter factory and the network-to-class name map. Where
 * JMData is started, loggedEvents polls its EventStore to check the event names logged for the
 * placement.
 */
package com.dorrelor.splashads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.log.JMData;
import com.base.log.comman.Event;
import com.base.log.config.JMConfiguration;
import com.fentelor.FENTELORSplashAdListener;
import com.fentelor.WOWFISHSDK;
import com.jlog.AdsSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import store.EventStore;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * Class name handed to the factory; one test checks that create returns an instance of exactly
     * this class.
     */
    private static final String ADAPTER = "com.dorrelor.mmediation.MMediationSplash";
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        WOWFISHSDK.setSplashListener(new FENTELORSplashAdListener() {
            public void onSplashDismissed() { calls.add("dismissed"); }
            public void onSplashFailed(int code, String msg) { calls.add("failed:" + code + ":" + msg); }
            public void onSplashLoaded() { calls.add("loaded"); }
            public void onSplashShow() { calls.add("show"); }
            public void onSplashClicked() { calls.add("clicked"); }
        });
    }

    /**
     * The splash data is stored as a JSON string inside configs, not as a nested object.
     */
    private static void splashSettings(String network, String codeId) throws Exception {
        JSONObject data = new JSONObject().put("network", network).put("appid", "app1")
                .put("codeid", codeId).put("custom-event-class-name", ADAPTER);
        System.setProperty(AdsSettings.PROPERTY, new JSONObject().put("configs",
                new JSONObject().put("splash_class_data", data.toString())).toString());
        AdsSettings.load();
    }

    @Test
    public void initLoadsTheConfiguredSplashAndShowSplashRunsItInSplashActivity() throws Exception {
        // The post URL points at a local port; the test reads events from JMData's store rather
        // than from any server.
        JMData.init(activity, JMConfiguration.init("cp", "game").setPostUrl("http://127.0.0.1:9/log"));
        splashSettings("mmediation", "code1");
        WOWFISHSDK.initSplash(activity, container);
        // "loaded" has already been heard when initSplash returns.
        assertEquals(List.of("loaded"), calls);
        assertTrue(WOWFISHSDK.hasSplash());

        // showSplash uses up the loaded splash and starts SplashActivity rather than drawing into
        // the container passed in.
        WOWFISHSDK.showSplash(activity, container);
        assertFalse(WOWFISHSDK.hasSplash());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The first child of the content's first child is clicked to imitate a tap on the ad.
        // After 5 seconds the splash has dismissed and the activity is finishing.
        ViewGroup content = splash.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("loaded", "show", "clicked", "dismissed"), calls);
        assertTrue(splash.isFinishing());
        assertFalse(WOWFISHSDK.hasSplash());

        List<String> events = new ArrayList<>();
        // Events are matched by adPlacementId, which joins app id and code id with a space: "app1
        // code1".
        for (JSONObject event : loggedEvents("app1 code1", 4)) {
            events.add(event.optString("ev"));
        }
        assertEquals(List.of("myhubStartLoadAd", "myhubSuccLoadAd", "myhubShow", "myhubClickAd"), events);
    }

    /** The events JMData has kept for this placement, waiting up to 5 s for the count. */
    private static List<JSONObject> loggedEvents(String adPlacementId, int count) throws InterruptedException {
        List<JSONObject> events = new ArrayList<>();
        // Rebuilds the list from the store every 50 ms until count events match or 5000 ms pass.
        // It can return fewer than count, which the caller's assertions then reject.
        for (long end = System.currentTimeMillis() + 5000; events.size() < count && System.currentTimeMillis() < end; Thread.sleep(50)) {
            events.clear();
            for (Event event : EventStore.getInstance().loadEvents()) {
                if (event.getData().optString("adPlacementId").equals(adPlacementId)) {
                    events.add(event.getData());
                }
            }
        }
        return events;
    }

    @Test
    public void aShowAskedBeforeTheLoadOpensTheSplashOnceItLoads() throws Exception {
        splashSettings("mmediation", "code2");
        // Showing before any load starts nothing. initSplash then opens SplashActivity as soon as
        // the splash loads.
        WOWFISHSDK.showSplash(activity, container);
        assertNull(shadowOf(activity).getNextStartedActivity());
        WOWFISHSDK.initSplash(activity, container);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, started).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("loaded", "show", "dismissed"), calls);
    }

    @Test
    public void noFillFailsToTheGameAndJMDataAndInitSkipsOtherProcessesAndUnbundledNetworks() throws Exception {
        JMData.init(activity, JMConfiguration.init("cp", "game").setPostUrl("http://127.0.0.1:9/log"));
        // An empty code id gives no fill: code 3, "No ads found.". The placement id becomes "app1
        // " with a trailing space, and its second event is myhubFailLoadAd carrying that reason.
        splashSettings("mmediation", "");
        WOWFISHSDK.initSplash(activity, container);
        assertEquals(List.of("failed:3:No ads found."), calls);
        List<JSONObject> events = loggedEvents("app1 ", 2);
        assertEquals("myhubFailLoadAd", events.get(1).optString("ev"));
        assertEquals("No ads found.", events.get(1).optString("reason"));

        // With network toutiao, initSplash produces no callback. With mmediation but only a
        // ":push" process listed at this pid, it produces none either, so calls still hold only
        // the first failure.
        splashSettings("toutiao", "code3");
        WOWFISHSDK.initSplash(activity, container);
        splashSettings("mmediation", "code3");
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(activity.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) activity.getSystemService("activity")).setProcesses(List.of(other));
        WOWFISHSDK.initSplash(activity, container);
        assertEquals(List.of("failed:3:No ads found."), calls);
        assertFalse(WOWFISHSDK.hasSplash());
    }

    @Test
    public void factoryCreatesAdaptersByNameAndSplashNamesMapNetworks() throws Exception {
        // create builds an adapter from a class name; a class that is not a splash adapter ends in
        // ClassCastException.
        assertEquals(ADAPTER, CustomEventSplashFactory.create(ADAPTER).getClass().getName());
        try {
            CustomEventSplashFactory.create("java.lang.String");
            fail();
        } catch (ClassCastException expected) {
        }
        SplashClassNames names = new SplashClassNames();
        // getSplashName maps a network key to an adapter class name and returns "Null" for an
        // unknown key.
        assertEquals("com.mopub.splashads.KsSplash", names.getSplashName("ks"));
        assertEquals("com.mopub.mobileads.MMediationSplash", names.getSplashName("mmediation"));
        assertEquals("Null", names.getSplashName("other"));
    }
}
