/*
 * Robolectric tests for interact ads. setUp writes a JSON ad configuration into the system
 * property named by AdsSettings.PROPERTY, then starts the SDK with an event callback and an
 * interact listener that both append to heard. The first test follows entry lv1 from hasInteractAd
 * through showInteractAd to the started JDInteractWebView activity. It then checks the activity's
 * page loads, logged events, shown counts and back navigation through the entry's URLs. The second
 * test checks that entries which are blocked, absent or only partly filled open no activity and
 * produce no callbacks.
 */
package com.dorrelor.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.base.log.config.ApplicationContextHolder;
import com.fentelor.WOWFISHSDK;
import com.jlog.AdsSettings;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractAdsTest {
    /**
     * heard keeps, in order, both the SDK event callback ("id:adPlacementId") and the interact
     * listener ("shown:entry"), so the assertions also check the order of the two sources.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;

    private static String ad(String network, String url, String placementId) {
        return "{\"network\":\"" + network + "\",\"extras\":{\"x-custom-event-class-data\":"
                + "\"{\\\"url\\\":\\\"" + url + "\\\",\\\"placementid\\\":\\\"" + placementId + "\\\"}\"}}";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The property is set before initAds so the SDK reads this configuration. lv1 has two ads.
        // shop has one ad but is listed in blocked_entries. broken has one full ad plus one with
        // empty extras.
        System.setProperty(AdsSettings.PROPERTY, "{\"interact\":{"
                + "\"lv1\":[" + ad("net1", "http://127.0.0.1/a", "p1") + "," + ad("net2", "http://127.0.0.1/b", "p2") + "],"
                + "\"shop\":[" + ad("net1", "http://127.0.0.1/c", "p3") + "],"
                + "\"broken\":[" + ad("net1", "http://127.0.0.1/d", "p4") + ",{\"network\":\"net3\",\"extras\":{}}]},"
                + "\"blocked_entries\":[\"shop\"]}");
        WOWFISHSDK.initAds(app, "7_com.game", "puid-1", (id, args) -> heard.add(id + ":" + args.get("adPlacementId")));
        // shownCounts is cleared after initAds so the exact count asserted for lv1/p1 starts from
        // nothing.
        AdsSettings.shownCounts.clear();
        ApplicationContextHolder.holdContext(app);
        WOWFISHSDK.setInteractAdListener(entry -> heard.add("shown:" + entry));
    }

    @Test
    public void showInteractAdOpensTheEntrysAdsOneAfterAnother() throws Exception {
        assertTrue(WOWFISHSDK.hasInteractAd("lv1"));
        WOWFISHSDK.showInteractAd("lv1");
        // The listener runs during showInteractAd itself, before any page loads, so only shown:lv1
        // is present yet.
        assertEquals("[shown:lv1]", heard.toString());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JDInteractWebView.class.getName(), intent.getComponent().getClassName());
        // The activity receives every URL of the entry, in configuration order, as one JSON array
        // string in the "urls" extra.
        assertEquals(new JSONArray("[\"http://127.0.0.1/a\",\"http://127.0.0.1/b\"]").toString(), intent.getStringExtra("urls"));

        ActivityController<JDInteractWebView> controller = Robolectric.buildActivity(JDInteractWebView.class, intent).setup();
        JDInteractWebView screen = controller.get();
        WebView webView = screen.findViewById(com.dorrelor.ads.R.id.interactWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // On creation the screen loads the first URL of the array.
        assertEquals("http://127.0.0.1/a", shadowWebView.getLastLoadedUrl());
        // The page starts twice (e.g. a redirect): logged and marked shown once.
        shadowWebView.getWebViewClient().onPageStarted(webView, "http://127.0.0.1/a", null);
        shadowWebView.getWebViewClient().onPageStarted(webView, "http://127.0.0.1/a2", null);
        // The event carries the placement id of the first ad, and the shown count is kept under
        // the key entry/placement, here "lv1/p1".
        assertEquals("[shown:lv1, MopubStartPlayInteractAd:p1]", heard.toString());
        assertEquals(Integer.valueOf(1), AdsSettings.shownCounts.get("lv1/p1"));

        // While a later URL remains, back loads it instead of closing; only after the last URL
        // does back finish the screen.
        screen.onBackPressed();
        assertEquals("http://127.0.0.1/b", shadowWebView.getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blockedEntryEntryWithoutPlacementsAndAdWithoutUrlOpenNothing() {
        // hasInteractAd is false both for the blocked entry and for an entry missing from the
        // configuration.
        assertFalse(WOWFISHSDK.hasInteractAd("shop"));
        assertFalse(WOWFISHSDK.hasInteractAd("none"));
        WOWFISHSDK.showInteractAd("shop");
        WOWFISHSDK.showInteractAd("none");
        // One of the entry's ads lacks url and placement id: the whole call opens nothing.
        assertTrue(WOWFISHSDK.hasInteractAd("broken"));
        WOWFISHSDK.showInteractAd("broken");
        // No activity started and heard is empty, so neither listener nor event callback ran, even
        // for broken, which hasInteractAd reported as available.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }
}
