/*
 * Drives the JMData analytics pipeline end to end under Robolectric. Tracked events land in
 * EventStore and are posted as JSON batches to a MockWebServer, whose URL replaces the
 * jmdata.post_url property for the test. Every test begins from cleared preference files and reset
 * static state through restart, so it behaves like a fresh process. The main looper is advanced by
 * hand to fire the upload scheduler's timers, and await polls for results written on other
 * threads. The tests fix batching at twenty events, persistence across restarts, the twenty-second
 * resend after a failure and its three-attempt limit, global parameters, heartbeat sessions and
 * input checks.
 */
package com.base.log;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.os.SystemClock;

import com.base.log.comman.Event;
import com.base.log.comman.UploadScheduler;
import com.base.log.config.JMConfiguration;
import com.base.log.exception.ApiException;
import com.base.network.HeaderManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.EventStore;

@RunWith(RobolectricTestRunner.class)
public class JMDataTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured once so tearDown can put back whatever value the property had before the tests.
     */
    private static final String LOCAL_POST_URL = System.getProperty("jmdata.post_url");
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("jmdata.post_url", server.url("/log").toString());
        // Both stores are wiped so no events left by an earlier test are reloaded by init.
        app.getSharedPreferences("jm_event_store", 0).edit().clear().commit();
        app.getSharedPreferences("PREF_EVENT", 0).edit().clear().commit();
        // A ten-minute interval keeps the timed upload from firing until a test advances the clock
        // by 600000 ms.
        UploadScheduler.setStableInterval(600_000L);
        restart();
    }

    @After
    public void tearDown() throws Exception {
        // Resets the shared scheduler so its timers do not carry into the next test.
        UploadScheduler.getInstance().reset();
        server.shutdown();
        System.setProperty("jmdata.post_url", LOCAL_POST_URL);
    }

    /** The static state a new process starts with. */
    private void restart() throws Exception {
        // Clearing the init flags and swapping in a new tracker lets init run again as it would
        // after a process restart.
        JMData.hadInit = false;
        Field f = EventTracker.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(null, false);
        EventTracker.TrackerHolder.instance = new EventTracker();
    }

    private void init() {
        JMData.init(app, JMConfiguration.init("12", "com.game"));
    }

    private static void await(Callable<Boolean> c) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds; each round idles the main looper so tasks
        // posted to it can run.
        for (int i = 0; i < 400 && !c.call(); i++) {
            shadowMainLooper().idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(c.call());
    }

    private static int stored() {
        return EventStore.getInstance().size();
    }

    private JSONObject batch() throws Exception {
        // Waits up to five seconds for the next post, so a missing upload fails here instead of
        // hanging.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(r);
        return new JSONObject(r.getBody().readUtf8());
    }

    /** Tracks one event and lets the scheduler send what is stored. */
    private JSONObject sendOne(String ev) throws Exception {
        JMData.onEvent(ev);
        await(() -> stored() == 1);
        // Advancing by the whole stable interval fires the timed upload of what is stored.
        shadowMainLooper().idleFor(Duration.ofMillis(600_000L));
        return batch();
    }

    /** Waits until a failed upload has scheduled its resend, due 20 s from now. */
    private static void awaitResendScheduled() throws Exception {
        // A pending main-looper task due exactly 20000 ms from now identifies the resend timer.
        await(() -> shadowMainLooper().getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 20_000L);
    }

    @Test
    public void eventsBeforeInitReplayInOrderAndTwentyStoredSendABatch() throws Exception {
        // The posts in this test get answered 200 from this one queued response.
        server.enqueue(new MockResponse());
        JMData.onEvent("first");
        // Both calls come before init, so they must be held and replayed ahead of later events.
        JMData.onEventWithJSON("{\"ev\":\"second\",\"level\":3}");
        init();
        // 2 events from before init plus these 18 make 20 stored, which starts an upload without
        // advancing the clock.
        for (int i = 0; i < 18; i++) {
            JMData.onEvent("e" + i, new HashMap<String, Object>(Collections.singletonMap("i", i)));
        }
        JSONArray evs = batch().getJSONArray("events");
        assertEquals(20, evs.length());
        assertEquals("first", evs.getJSONObject(0).getString("ev"));
        assertEquals("second", evs.getJSONObject(1).getString("ev"));
        assertEquals(3, evs.getJSONObject(1).getInt("level"));
        // The last of the 18 events carries i = 17 and sits at position 19.
        assertEquals(17, evs.getJSONObject(19).getInt("i"));
        for (int i = 0; i < 20; i++) {
            // event_index numbers the events 0 to 19 in batch order.
            assertEquals(i, evs.getJSONObject(i).getInt("event_index"));
        }
        // The successful response empties the store.
        await(() -> stored() == 0);
    }

    @Test
    public void storedEventsOutliveARestartAndGoAtTheSchedulersInterval() throws Exception {
        init();
        JMData.onEvent("kept");
        await(() -> stored() == 1);
        restart();
        // Set between restart and init, so the reloaded event is sent at 5000 ms instead of the
        // ten-minute interval.
        JMData.setStableUploadInterval(5000);
        init();
        assertEquals(1, stored());
        server.enqueue(new MockResponse());
        // At 4999 ms nothing has been sent; one more millisecond reaches the interval and the
        // stored event goes out.
        shadowMainLooper().idleFor(Duration.ofMillis(4999));
        assertEquals(0, server.getRequestCount());
        shadowMainLooper().idleFor(Duration.ofMillis(1));
        assertEquals("kept", batch().getJSONArray("events").getJSONObject(0).getString("ev"));
        await(() -> stored() == 0);
    }

    @Test
    public void uploadPostsWithHeadersAndResendsAfterTwentySecondsOnFailure() throws Exception {
        // Headers registered here must appear on the upload request.
        HeaderManager.getInstance().init(app, "12_com.game");
        HeaderManager.getInstance().putHeader("device-id", "uu0123456789abcdef");
        init();
        // The first post is answered 500 and the resend 200.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        JMData.onEvent("buy");
        await(() -> stored() == 1);
        shadowMainLooper().idleFor(Duration.ofMillis(600_000L));
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /log HTTP/1.1", first.getRequestLine());
        assertEquals("12_com.game", first.getHeader("app_key"));
        assertEquals("uu0123456789abcdef", first.getHeader("device-id"));
        assertEquals("12", new JSONObject(first.getBody().readUtf8()).getString("cp_id"));
        awaitResendScheduled();
        // The failed event stays stored until the resend succeeds.
        assertEquals(1, stored());
        // Nothing is resent before the full 20 seconds have passed.
        shadowMainLooper().idleFor(Duration.ofMillis(19_999));
        assertEquals(1, server.getRequestCount());
        shadowMainLooper().idleFor(Duration.ofMillis(1));
        assertEquals("buy", batch().getJSONArray("events").getJSONObject(0).getString("ev"));
        await(() -> stored() == 0);
    }

    @Test
    public void globalParamsChangeWhatLaterBatchesCarry() throws Exception {
        init();
        // A JSON string and a map both add to the same set of global parameters.
        JMData.setGlobalParams("{\"uid\":\"u1\",\"lv\":3}");
        JMData.setGlobalParams(Collections.singletonMap("role_id", "r9"));
        JMData.setGlobalParam(JMData.PARAM_NAME_SERVER_ID, "s1");
        // Removing returns true only when the key was present, so the second call gives false.
        assertTrue(JMData.removeGlobalParam("lv"));
        assertFalse(JMData.removeGlobalParam("lv"));
        // A blank string is ignored: uid and role_id are still sent below.
        JMData.setGlobalParams("  ");
        server.enqueue(new MockResponse());
        JSONObject global = sendOne("x").getJSONObject("global");
        assertEquals("u1", global.getString("uid"));
        assertEquals("r9", global.getString("role_id"));
        assertEquals("s1", global.getString("game_server_id"));
        assertFalse(global.has("lv"));
        // Removed afterwards because restart does not reset global parameters.
        for (String k : new String[]{"uid", "role_id", "game_server_id"}) {
            JMData.removeGlobalParam(k);
        }
    }

    @Test
    public void sessionResumeStartsHeartbeatsWithCumulativeOnlineTimeAndPauseStopsThem() throws Exception {
        init();
        JMData.onResume();
        // After 10 seconds of session one online_time event is stored.
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        await(() -> stored() == 1);
        shadowMainLooper().idleFor(Duration.ofSeconds(20));
        // The next 20 seconds add a second event whose duration is 30, the total since resume, not
        // 20.
        await(() -> stored() == 2);
        JMData.onPause();
        // After pause, 120 more seconds add no event; the sleep gives any background store write
        // time to land.
        shadowMainLooper().idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        List<Event> evs = EventStore.getInstance().loadEvents();
        assertEquals(2, evs.size());
        assertEquals("online_time", evs.get(0).getData().getString("ev"));
        assertEquals(10, evs.get(0).getData().getLong("duration"));
        assertEquals(30, evs.get(1).getData().getLong("duration"));
    }

    @Test
    public void badJsonOrMissingOrBlankEvThrowsApiException() throws Exception {
        init();
        // Input that is not JSON, JSON without ev and a blank ev are each rejected.
        for (String json : new String[]{"not json", "{\"k\":1}", "{\"ev\":\" \"}"}) {
            try {
                JMData.onEventWithJSON(json);
                fail(json);
            } catch (ApiException expected) {
            }
        }
        try {
            JMData.setGlobalParams("[1]");
            fail();
        } catch (ApiException expected) {
            // The exception message includes the rejected input.
            assertTrue(expected.getMessage().contains("[1]"));
        }
        Thread.sleep(200);
        // None of the rejected calls stored anything.
        assertEquals(0, stored());
    }

    @Test
    public void aBatchFailingThreeTimesIsDiscardedWithoutAnotherResend() throws Exception {
        init();
        // Four failures are queued but only three requests may arrive.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        sendOne("lost");
        // The first post fails, then two resends fail 20 seconds apart.
        for (int i = 0; i < 2; i++) {
            awaitResendScheduled();
            shadowMainLooper().idleFor(Duration.ofSeconds(20));
            batch();
        }
        // After the third failure the event is dropped from the store.
        await(() -> stored() == 0);
        // Another 20 seconds bring no fourth request, so no resend is left pending.
        shadowMainLooper().idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        assertEquals(3, server.getRequestCount());
    }
}
