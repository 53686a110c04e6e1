/*
 * Robolectric tests for native ads through the SDK facade, FentelorUnityPlugin and
 * JDNativeManager. setUp configures four native units, three with an adStyle and nat-w without
 * one, and forbids entry shop. It turns on event logging with a callback recording
 * "event:adUnitId" and registers a game listener that records each callback and keeps the views it
 * is handed. One test loads ads by style after plugin init and closes them by entry and style. The
 * other shows nat-w in a window and checks its layout, the delayed shown callback and removal on
 * close. tearDown turns logging off again.
 */
package com.dorrelor.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fentelor.FentelorSDKNativeAdListener;
import com.fentelor.FentelorUnityPlugin;
import com.fentelor.WOWFISHSDK;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * calls holds SDK events such as "AdLoadSuccess:nat-b" together with listener callbacks, in
     * order. views keeps the views passed to the three-argument load callback and to the dismiss
     * callbacks.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        System.setProperty(AdsSettings.PROPERTY, "{\"ad_units\":["
                + "{\"id\":\"nat-a\",\"type\":\"native\",\"adStyle\":\"big\"},"
                + "{\"id\":\"nat-b\",\"type\":\"native\",\"adStyle\":\"big\"},"
                + "{\"id\":\"nat-c\",\"type\":\"native\",\"adStyle\":\"small\"},"
                + "{\"id\":\"nat-w\",\"type\":\"native\"}],"
                + "\"forbidden_entries\":[\"shop\"]}");
        // The configuration is read with AdsSettings.load directly; no initAds runs in this class.
        AdsSettings.load();
        SdkSession.eventLogEnabled = true;
        SdkSession.adsEventInterface = (id, args) -> calls.add(id + ":" + args.get("adUnitId"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WOWFISHSDK.setNativeListener(new FentelorSDKNativeAdListener() {
            public void onNativeAdLoadSuccess(String entry, View view) {
                calls.add("loaded:" + entry);
            }

            public void onNativeAdLoadSuccess(String entry, View view, String unitId) {
                calls.add("loaded:" + entry + ":" + unitId);
                views.add(view);
            }

            public void onNativeAdDismissed(String entry, View view) {
                calls.add("dismissed:" + entry);
                views.add(view);
            }

            public void onNativeAdDismissed(String entry, View view, String unitId) {
                calls.add("dismissed:" + entry + ":" + unitId);
                views.add(view);
            }

            public void onNativeAdClicked(String entry) {
                calls.add("clicked:" + entry);
            }

            public void onNativeAdDidShown(String entry) {
                calls.add("shown:" + entry);
            }
        });
    }

    @After
    public void tearDown() {
        SdkSession.eventLogEnabled = false;
        SdkSession.adsEventInterface = null;
    }

    @Test
    public void afterTheAdInitLoadByStyleHandsTheLastMatchingUnitsViewToTheGameAndTheStyleCloseHandsItBack() {
        FentelorUnityPlugin.mContext = activity;
        FentelorUnityPlugin.init("1");
        // Plugin init loads only nat-w, the unit without an adStyle.
        assertEquals(List.of("AdLoadSuccess:nat-w"), calls);
        calls.clear();
        // Entry shop is forbidden and produces nothing. For home, nat-b is loaded, the later of
        // the two big units, and the listener gets the style as its third argument
        // ("loaded:home:big").
        WOWFISHSDK.loadNativeAd("big", activity, "shop");
        WOWFISHSDK.loadNativeAd("big", activity, "home");
        assertEquals(List.of("AdLoadSuccess:nat-b", "loaded:home:big"), calls);
        View view = views.get(0);
        WOWFISHSDK.loadNativeAd("small", activity, "level");

        // The click on the handed-over view is reported for entry home. Of the two closes, only
        // one produces AdClosed and dismissed, and dismissed returns that same view.
        view.performClick();
        WOWFISHSDK.closeNativeAd("home", "big");
        WOWFISHSDK.closeNativeAd("home", "big");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("AdLoadSuccess:nat-b", "loaded:home:big", "AdLoadSuccess:nat-c", "loaded:level:small",
                "clicked:home", "AdClosed:nat-b", "dismissed:home:big"), calls);
        assertSame(view, views.get(2));

        // The shadow of the activity's window manager lists the views added as windows.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService("window"));
        int before = windows.getViews().size();
        // Entry home here uses nat-w, loaded at init, and gets one new window. Closing by entry
        // alone reports AdClosed:nat-w just before the final callback.
        WOWFISHSDK.showNativeAdFixed("home", 0, 0f);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, windows.getViews().size());
        WOWFISHSDK.closeNativeAd("home");
        ShadowLooper.idleMainLooper();
        assertEquals("AdClosed:nat-w", calls.get(calls.size() - 2));
    }

    @Test
    public void showAddsTheContainerToAWindowOnceRecordsTheImpressionAndCloseRemovesIt() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService("window"));
        int before = windows.getViews().size();
        JDNativeManager.LoadNative("nat-w", activity);
        assertTrue(WOWFISHSDK.hasNativeAd("level"));

        WOWFISHSDK.showNativeAdFixed("level", 0, 12.7f);
        ShadowLooper.idleMainLooper();
        // A second show of the shown entry adds no second window. The layout still follows the
        // first call: position 0 puts the container at the bottom, 12.7 ends up as a bottom margin
        // of 12, and both sides get dp2px(10).
        WOWFISHSDK.showNativeAdFixed("level", 1, 30f);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, windows.getViews().size());
        FrameLayout container = (FrameLayout) windows.getViews().get(before);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        int side = JDNativeManager.dp2px(activity, 10f);
        assertEquals(List.of(12, side, side), List.of(params.bottomMargin, params.leftMargin, params.rightMargin));

        // The shown callback is delayed: it is not there after 700 ms but is after 1500 ms.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertFalse(calls.contains("shown:level"));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(calls.contains("shown:level"));

        WOWFISHSDK.closeNativeAd("level");
        ShadowLooper.idleMainLooper();
        assertEquals(before, windows.getViews().size());
        // Closing removes the window, logs AdClosed and then reports dismissed with the container
        // itself, which the assertSame below checks.
        assertEquals(List.of("AdLoadSuccess:nat-w", "shown:level", "AdClosed:nat-w", "dismissed:level"), calls);
        assertSame(container, views.get(0));

        // A new show after closing reuses the same container and params. Position 1 switches
        // gravity to top with a top margin of 30, and the same container object is in the window
        // list again.
        WOWFISHSDK.showNativeAdFixed("level", 1, 30f);
        ShadowLooper.idleMainLooper();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(30, params.topMargin);
        assertSame(container, windows.getViews().get(before));
        WOWFISHSDK.closeNativeAd("level");
        ShadowLooper.idleMainLooper();
    }
}
