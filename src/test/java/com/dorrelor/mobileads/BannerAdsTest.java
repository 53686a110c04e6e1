/*
 * Checks banner placement and banner events under Robolectric. Each test sets the ad unit JSON as
 * a system property, then initializes the SDK with a listener that records events as id:adUnitId.
 * Banners are added to the activity's content frame, so the child count and layout gravity show
 * where each one went.
 */
package com.dorrelor.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fentelor.WOWFISHSDK;
import com.jlog.AdsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout content;

    private void settings(String json) {
        System.setProperty(AdsSettings.PROPERTY, json);
        // Records every event as its id and ad unit id, in order.
        WOWFISHSDK.initAds(activity, "7_com.game", "puid-1", (id, args) -> events.add(id + ":" + args.get("adUnitId")));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The SDK is resumed with the activity before each test initializes it.
        WOWFISHSDK.onResume(activity);
    }

    @Test
    public void showBannerAndDismissBanner() {
        settings("{\"ad_units\":[{\"id\":\"bn1\",\"type\":\"banner\",\"network\":\"admob\"}]}");
        // Position 0 places the banner at the bottom.
        WOWFISHSDK.showBanner(0);
        assertEquals(1, content.getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
        // Position 1 moves it to the top and replaces the first banner, leaving one child.
        WOWFISHSDK.showBanner(1);
        assertEquals(1, content.getChildCount());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
        WOWFISHSDK.dismissBanner();
        assertEquals(0, content.getChildCount());
        assertNull(JDBannerManager.bannerView);
        // Each show fires a load and each replacement or dismiss fires a close, so two shows give
        // two pairs.
        assertEquals("[AdLoadSuccess:bn1, AdClosed:bn1, AdLoadSuccess:bn1, AdClosed:bn1]", events.toString());
    }
}
