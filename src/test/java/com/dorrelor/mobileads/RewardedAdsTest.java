/*
 * Robolectric tests for rewarded video through the SDK facade, JDRewardManager and
 * DorrelorRewardedVideoManager. setUp configures one reward unit, rv1, for entry shop with a
 * reward of 5 coins, then clears pending units and the close counter. It registers a game listener
 * that writes every callback into heard and can throw on close. The tests cover load answers
 * before and after rv1 is filled, the show sequence of start, reward and close, and close
 * bookkeeping when the listener throws. They also check errors and clicks reported to the game.
 */
package com.dorrelor.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrelor.common.DorrelorReward;
import com.fentelor.FENTELORRewardedVideoListener;
import com.fentelor.WOWFISHSDK;
import com.jlog.AdsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * When set, onRewardedVideoClosed throws after recording, so a test can check that the SDK's
     * close bookkeeping still happens.
     */
    private boolean throwOnClose;

    @Before
    public void setUp() {
        System.setProperty(AdsSettings.PROPERTY, "{\"ad_units\":[{\"id\":\"rv1\",\"type\":\"reward\",\"network\":\"unity\","
                + "\"entries\":[\"shop\"],\"reward_label\":\"coins\",\"reward_amount\":5}]}");
        WOWFISHSDK.initAds(RuntimeEnvironment.getApplication(), "7_com.game", "puid-1", (id, args) -> { });
        AdsSettings.pendingAdUnits().clear();
        AdsSettings.videoCloses.clear();
        WOWFISHSDK.setRewardedVideoListener(new FENTELORRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String id) {
                heard.add("loaded:" + id);
            }

            public void onRewardedVideoLoadFailure(String id, DorrelorErrorCode code) {
                heard.add("failed:" + id + ":" + code.name());
            }

            public void onRewardedVideoClicked(String id) {
                heard.add("clicked:" + id);
            }

            public void onRewardedVideoStarted(String id) {
                heard.add("started:" + id);
            }

            public void onRewardedVideoPlaybackError(String id, DorrelorErrorCode code) {
                heard.add("error:" + id + ":" + code.name());
            }

            public void onRewardedVideoClosed(String id) {
                heard.add("closed:" + id);
                if (throwOnClose) {
                    throw new IllegalStateException("game failed");
                }
            }

            public void onRewardedVideoCompleted(Set<String> ids, DorrelorReward reward) {
                heard.add("completed:" + ids + ":" + reward.getLabel() + reward.getAmount());
            }
        });
    }

    /**
     * Idling the main looper delivers the posted callbacks before the assertions.
     */
    private void show(String entry) {
        WOWFISHSDK.showVideoAd(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoLoadsShowsAndIsRecordedClosed() {
        // loadRewardedVideo only answers. Before ManagerLoadRewardedVideo fills rv1 it reports
        // NO_FILL; after the fill the same call reports loaded.
        JDRewardManager.loadRewardedVideo("rv1", null);
        JDRewardManager.ManagerLoadRewardedVideo("rv1");
        JDRewardManager.loadRewardedVideo("rv1", null);
        assertEquals("[failed:rv1:NO_FILL, loaded:rv1]", heard.toString());
        // Availability is looked up by entry: shop maps to rv1, while lv1 maps to no unit.
        assertTrue(WOWFISHSDK.hasRewardedVideo("shop"));
        assertFalse(WOWFISHSDK.hasRewardedVideo("lv1"));

        heard.clear();
        show("shop");
        // The reward carries the unit's reward_label and reward_amount (joined by the listener as
        // coins5) and arrives between start and close.
        assertEquals("[started:rv1, completed:[rv1]:coins5, closed:rv1]", heard.toString());
        // videoCloses counts closes per unit id. The show consumes rv1, so shop reports no video
        // afterwards.
        assertEquals(Integer.valueOf(1), AdsSettings.videoCloses.get("rv1"));
        assertFalse(WOWFISHSDK.hasRewardedVideo("shop"));
    }

    @Test
    public void closeIsRecordedWhenTheGameListenerThrows() {
        JDRewardManager.ManagerLoadRewardedVideo("rv1");
        throwOnClose = true;
        show("shop");
        // Although the listener threw, close is the last thing heard, it is counted once, and rv1
        // has left the pending set.
        assertEquals("closed:rv1", heard.get(heard.size() - 1));
        assertEquals(Integer.valueOf(1), AdsSettings.videoCloses.get("rv1"));
        assertFalse(AdsSettings.pendingAdUnits().contains("rv1"));
    }

    @Test
    public void clicksAndPlaybackErrorsReachTheGame() {
        // Nothing was loaded, so the show reports VIDEO_NOT_AVAILABLE with a null id. A click
        // reported afterwards through videoListener still reaches the game as rv1.
        show("shop");
        // The network reports a click on a playing video.
        DorrelorRewardedVideoManager.videoListener.onRewardedVideoClicked("rv1");
        assertEquals("[error:null:VIDEO_NOT_AVAILABLE, clicked:rv1]", heard.toString());
    }

    @Test
    public void loadRewardedVideoAnswersUnderTheGamesIdFromAnyAvailableUnit() {
        JDRewardManager.ManagerLoadRewardedVideo("rv1");
        heard.clear();
        // The answer uses the id the game passed, "other", because some unit is available. Filling
        // "unlisted", which is absent from ad_units, produces no callback at all.
        JDRewardManager.loadRewardedVideo("other", null);
        JDRewardManager.ManagerLoadRewardedVideo("unlisted");
        assertEquals("[loaded:other]", heard.toString());
    }
}
