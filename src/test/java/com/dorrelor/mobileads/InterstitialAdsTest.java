/*
 * Robolectric tests for interstitial ads through the SDK facade and JDInterstitalManager. setUp
 * configures two interstitial units for entries lv1 and lv2, both in group g1 with bidding prices
 * for networks a and b. It clears the shared maps and counters, then registers a game-level
 * listener and an lv1 entry listener that both record into heard. The tests load a unit, show it
 * through the main looper, and check callback order and event counts. They also check the pending
 * unit set and whether the bidding winner for bidding-g1 is recomputed.
 */
package com.dorrelor.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentelor.FENTELORInterstitialAdListener;
import com.fentelor.WOWFISHSDK;
import com.jlog.AdInfo;
import com.jlog.AdsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    /**
     * Game-level callbacks are prefixed "game-" and lv1's entry listener callbacks "entry-", so
     * one list shows which listener heard what and in which order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ins1 is an admob unit for lv1 and bidding-g1 a max unit for lv2. placement_config prices
        // network a at 1 and b at 2, and the tests expect b as the auction result.
        System.setProperty(AdsSettings.PROPERTY, "{\"ad_units\":["
                + "{\"id\":\"ins1\",\"type\":\"interstitial\",\"network\":\"admob\",\"entries\":[\"lv1\"]},"
                + "{\"id\":\"bidding-g1\",\"type\":\"interstitial\",\"network\":\"max\",\"entries\":[\"lv2\"]}],"
                + "\"placement_groups\":{\"g1\":[\"ins1\",\"bidding-g1\"]},"
                + "\"placement_config\":{\"interstitial\":{\"g1\":[{\"network\":\"a\",\"price\":1},{\"network\":\"b\",\"price\":2}]}}}");
        WOWFISHSDK.initAds(activity, "7_com.game", "puid-1", (id, args) -> { });
        // Each test starts from empty pending units, bidding winners, event counts and manager
        // cache maps, because the assertions count exact entries in them.
        AdsSettings.pendingAdUnits().clear();
        AdsSettings.getBiddingWinners().clear();
        AdsSettings.eventCounts.clear();
        JDInterstitalManager.cacheMap.clear();
        JDInterstitalManager.cacheListenerMap.clear();
        WOWFISHSDK.setInterstitialListener(new FENTELORInterstitialAdListener() {
            public void onInterstitialLoaded(String entry, AdInfo info) {
                heard.add("game-loaded:" + entry);
            }

            public void onInterstitialFailed(String entry, int code, String msg) {
                heard.add("game-failed:" + entry);
            }

            public void onInterstitialShown(String entry, AdInfo info) {
                heard.add("game-shown:" + entry + ":" + info.getNetwork());
            }

            public void onInterstitialClicked(String entry, AdInfo info) {
                heard.add("game-clicked:" + entry);
            }

            public void onInterstitialDismissed(String entry, AdInfo info) {
                heard.add("game-dismissed:" + entry);
            }
        });
        // Only lv1 gets an entry listener; the second test relies on lv2 having none.
        JDInterstitalManager.CacheListenerToMap("lv1", new DorrelorInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(DorrelorInterstitial ad) {
            }

            public void onInterstitialFailed(DorrelorInterstitial ad, DorrelorErrorCode code) {
            }

            public void onInterstitialShown(DorrelorInterstitial ad) {
                heard.add("entry-shown");
            }

            public void onInterstitialClicked(DorrelorInterstitial ad) {
                heard.add("entry-clicked");
            }

            public void onInterstitialDismissed(DorrelorInterstitial ad) {
                heard.add("entry-dismissed");
            }
        });
    }

    /**
     * Showing hands work to the main looper; idling it delivers the callbacks before any assertion
     * runs.
     */
    private void show(String entry) {
        WOWFISHSDK.showInterstitialAd(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showInterstitialAdRoutesCallbacksAndRestartsBidding() {
        // A second LoadInterstitial for the same unit keeps the cached object rather than
        // replacing it, as the assertSame below checks.
        JDInterstitalManager.LoadInterstitial("ins1", activity);
        DorrelorInterstitial ad = JDInterstitalManager.cacheMap.get("ins1");
        JDInterstitalManager.LoadInterstitial("ins1", activity);
        assertSame(ad, JDInterstitalManager.cacheMap.get("ins1"));
        assertTrue(WOWFISHSDK.hasInterstitial("lv1"));

        show("lv1");
        // For each event the game listener hears first, then the entry listener. The shown
        // callback reports admob, the unit's configured network, and show and dismiss both
        // complete within one looper idle.
        assertEquals("[game-shown:lv1:admob, entry-shown, game-dismissed:lv1, entry-dismissed]", heard.toString());
        // The network reports a click on the ad on screen.
        heard.clear();
        // ad.listener is the listener the manager set on the cached ad; calling it directly
        // imitates the network.
        ad.listener.onInterstitialClicked(ad);
        assertEquals("[game-clicked:lv1, entry-clicked]", heard.toString());

        // One show adds 1 both to the general "ins" count and to the per-network "ins_admob"
        // count.
        assertEquals(Integer.valueOf(1), AdsSettings.eventCounts.get("ins"));
        assertEquals(Integer.valueOf(1), AdsSettings.eventCounts.get("ins_admob"));
        // After the show, ins1 is no longer pending and lv1 has no interstitial, so each loaded ad
        // serves a single show.
        assertFalse(AdsSettings.pendingAdUnits().contains("ins1"));
        assertFalse(WOWFISHSDK.hasInterstitial("lv1"));
        // The group had bidders but no winner: a new auction ran.
        assertEquals("b", AdsSettings.getBiddingWinners().get("bidding-g1"));
    }

    @Test
    public void biddingRestartsOnlyWhenTheBiddingUnitPlayedOrNoWinner() {
        // A stored winner stays "old" when only ins1 plays. Playing bidding-g1 itself reruns the
        // auction, and b, at price 2, replaces it.
        AdsSettings.getBiddingWinners().put("bidding-g1", "old");
        JDInterstitalManager.LoadInterstitial("ins1", activity);
        show("lv1");
        assertEquals("old", AdsSettings.getBiddingWinners().get("bidding-g1"));

        JDInterstitalManager.LoadInterstitial("bidding-g1", activity);
        show("lv2");
        assertEquals("b", AdsSettings.getBiddingWinners().get("bidding-g1"));
        // No entry listener for lv2: only the game's listener hears it.
        assertEquals("game-dismissed:lv2", heard.get(heard.size() - 1));
    }

    @Test
    public void showTargetAdunitRefusesEmptyUnknownAndUnfilledUnits() {
        // showTargetAdunit returns false for an empty id, for a configured unit not yet loaded
        // (ins1 here) and for a loaded unit absent from ad_units. None of these reruns bidding or
        // reaches a listener.
        assertFalse(JDInterstitalManager.showTargetAdunit("lv1", ""));
        assertFalse(JDInterstitalManager.showTargetAdunit("lv1", "ins1"));
        JDInterstitalManager.LoadInterstitial("unlisted", activity);
        assertFalse(JDInterstitalManager.showTargetAdunit("lv1", "unlisted"));
        assertNull(AdsSettings.getBiddingWinners().get("bidding-g1"));
        assertTrue(heard.isEmpty());
    }
}
