/*
 * Exercises WOWFISHSDK's static API through several paths. initSDK's effects show in HeaderManager
 * headers, ConfigManager, SdkSession and online-param listeners. The tests also cover per-entry
 * bookkeeping of shown ads, the AdsSettings setters, the lifecycle hooks that set
 * Dorrelor.currentActivity, and the useUpltv switch that short-circuits ad checks and lifecycle.
 * setUp loads one settings JSON and resets JMData's static init flag so initSDK runs again, and
 * tearDown restores the flag, useUpltv and the property because all of them are process-wide.
 */
package com.fentelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.base.id.Puid;
import com.base.log.config.ConfigManager;
import com.base.network.HeaderManager;
import com.dorrelor.common.Dorrelor;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WOWFISHSDKTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdsSettings.load reads this property. The online param coins=5 and the reward unit r1
        // with entries lv1 and lv2 are what the params listener, getAvailableEntry and
        // hasRewardedVideo("lv2") rely on below.
        System.setProperty(AdsSettings.PROPERTY, "{\"online_params\":{\"coins\":\"5\"},\"ad_units\":["
                + "{\"id\":\"r1\",\"type\":\"reward\",\"entries\":[\"lv1\",\"lv2\"]}]}");
        AdsSettings.load();
        resetJMData();
    }

    /** JMData initialises once per process: let this test's init, and later ones, run. */
    private static void resetJMData() {
        try {
            // The private static hadInit is set back to false through reflection; any reflection
            // failure becomes an AssertionError, so setup fails instead of running with stale
            // state.
            java.lang.reflect.Field hadInit = com.base.log.JMData.class.getDeclaredField("hadInit");
            hadInit.setAccessible(true);
            hadInit.setBoolean(null, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        resetJMData();
        // This flag is static and useUpltvCutsShowHasAndLifecycleShort sets it true, so it is
        // reset for later tests.
        WOWFISHSDK.useUpltv = false;
        System.clearProperty(AdsSettings.PROPERTY);
    }

    @Test
    public void initSetsHeadersJMDataAndRequestsAdSettings() {
        final List<Map<String, String>> updates = new ArrayList<>();
        // The listener is registered before init and anything it has already received is cleared,
        // so updates.get(0) is the delivery caused by initSDK.
        WOWFISHSDK.getInGameOnlineParams(updates::add);
        updates.clear();
        WOWFISHSDK.initSDK(activity, "12", "com.game", "puid-7");
        Map<String, String> headers = HeaderManager.getInstance().getHeaders();
        // app_key joins the cp ID and the package with an underscore: "12" and "com.game" give
        // "12_com.game". The given puid becomes the device-id header, the configuration PUID and
        // the session puid.
        assertEquals("12_com.game", headers.get("app_key"));
        assertEquals("1", headers.get("sdk_version"));
        assertEquals("1", headers.get("cp_content_version"));
        assertEquals("puid-7", headers.get("device-id"));
        assertEquals("puid-7", ConfigManager.getInstance().getConfiguration().getPUID());
        assertEquals("12", ConfigManager.getInstance().getConfiguration().getCpId());
        assertEquals("puid-7", SdkSession.getPuid(activity));
        assertTrue(SdkSession.eventLogEnabled);
        assertEquals("5", updates.get(0).get("coins"));

        // Without a puid argument, both the device-id header and the session fall back to
        // Puid.getPuid for the activity.
        WOWFISHSDK.initSDK(activity, "12", "com.game");
        assertEquals(Puid.getPuid(activity), HeaderManager.getInstance().getHeaders().get("device-id"));
        assertEquals(Puid.getPuid(activity), SdkSession.getPuid(activity));
    }

    @Test
    public void entryBookkeepingSettingsAndLifecycle() {
        // "A" maps to "fentelor", "B" to "upltv" and an empty value to "isNull". Anything else
        // passes through unchanged, so lowercase "a" stays "a".
        assertEquals("fentelor", WOWFISHSDK.getABMedia("A"));
        assertEquals("upltv", WOWFISHSDK.getABMedia("B"));
        assertEquals("isNull", WOWFISHSDK.getABMedia(""));
        assertEquals("a", WOWFISHSDK.getABMedia("a"));

        FrameLayout container = new FrameLayout(activity);
        // Each show call records its activity and, where one is given, its container under the
        // entry and ad type. A rewarded video has no container, so its view group is null.
        WOWFISHSDK.showInterstitialAd("lv1", activity, container);
        WOWFISHSDK.showBanner("lv1", activity, container);
        WOWFISHSDK.showVideoAd("lv1", activity);
        assertSame(activity, WOWFISHSDK.getShowEntryActivity("lv1", "interstitial"));
        assertSame(container, WOWFISHSDK.getShowEntryViewGroup("lv1", "banner"));
        assertSame(activity, WOWFISHSDK.getShowEntryActivity("lv1", "reward"));
        assertNull(WOWFISHSDK.getShowEntryViewGroup("lv1", "reward"));
        // Calling the one-argument form clears the stored interstitial activity and container for
        // that entry.
        WOWFISHSDK.showInterstitialAd("lv1");
        assertNull(WOWFISHSDK.getShowEntryActivity("lv1", "interstitial"));
        assertNull(WOWFISHSDK.getShowEntryViewGroup("lv1", "interstitial"));

        // An empty showing entry is reported as "unkonw"; a set entry is returned as it is.
        WOWFISHSDK.upltvShowingEntry = "";
        assertEquals("unkonw", WOWFISHSDK.getUPltvGameEntry());
        WOWFISHSDK.upltvShowingEntry = "lv3";
        assertEquals("lv3", WOWFISHSDK.getUPltvGameEntry());

        WOWFISHSDK.setUserId("u1");
        assertEquals("u1", SdkSession.userId);
        // An empty ID is ignored and "u1" is kept; both setUserId and setUserID write
        // SdkSession.userId.
        WOWFISHSDK.setUserID("");
        assertEquals("u1", SdkSession.userId);
        WOWFISHSDK.setUserID("u2");
        assertEquals("u2", SdkSession.userId);

        WOWFISHSDK.RP("com.pn");
        assertEquals("com.pn", AdsSettings.rpKey);
        WOWFISHSDK.setAdsHost("http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1", AdsSettings.adsHost);
        // resetAdsHost(false) clears the host set just before it.
        WOWFISHSDK.resetAdsHost(false);
        assertNull(AdsSettings.adsHost);
        AdsSettings.adsModelVer = "3";
        WOWFISHSDK.resetAdsModelVer();
        assertNull(AdsSettings.adsModelVer);

        // Marking r1 pending makes its entries available, joined with a comma as "lv1,lv2".
        AdsSettings.pendingAdUnits().add("r1");
        assertEquals("lv1,lv2", WOWFISHSDK.getAvailableEntry());

        // onResume stores the activity in Dorrelor.currentActivity and onStop clears it.
        WOWFISHSDK.onResume(activity);
        assertSame(activity, Dorrelor.currentActivity);
        WOWFISHSDK.onStop(activity);
        assertNull(Dorrelor.currentActivity);
    }

    @Test
    public void useUpltvCutsShowHasAndLifecycleShort() {
        final List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called on it, so any callback
        // at all shows up in heard.
        WOWFISHSDK.setRewardedVideoListener((FENTELORRewardedVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FENTELORRewardedVideoListener.class}, (proxy, method, args) -> heard.add(method.getName())));
        AdsSettings.pendingAdUnits().add("r1");
        Dorrelor.currentActivity = null;
        // With useUpltv on, both has checks return false even though r1 is pending. Show and
        // onStart do nothing even after the main looper runs: no callback arrives and
        // currentActivity stays null.
        WOWFISHSDK.useUpltv = true;
        assertFalse(WOWFISHSDK.hasRewardedVideo("lv2"));
        assertFalse(WOWFISHSDK.hasInterstitial("lv2"));
        WOWFISHSDK.showVideoAd("lv2", activity);
        WOWFISHSDK.onStart(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
        assertNull(Dorrelor.currentActivity);

        // With the switch off, the same pending unit makes lv2 available, and a shown video ends
        // with onRewardedVideoClosed once the looper drains.
        WOWFISHSDK.useUpltv = false;
        assertTrue(WOWFISHSDK.hasRewardedVideo("lv2"));
        WOWFISHSDK.showVideoAd("lv2", activity);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.toString(), heard.contains("onRewardedVideoClosed"));
    }
}
