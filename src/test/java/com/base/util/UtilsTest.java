/*
 * Checks assorted helpers under Robolectric: the persistent id, launch counting by day, shortcut
 * and intent helpers, JSON reading, request signing, locale setup and the log level filter. Static
 * caches are cleared by reflection and stored timestamps are rewritten through PreferencesUtil,
 * which lets one test simulate restarts and days passing. Broadcasts and started activities are
 * read from Robolectric shadows; awaitBroadcasts polls while helpers that work off the main thread
 * finish.
 */
package com.base.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.base.id.Puid;
import com.base.util.io.PreferencesUtil;
import com.lorritia.dicebox.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void puidIsUuPlusSixteenHexAndSurvivesARestart() throws Exception {
        // Clearing the static cache forces the next call to read or create the id.
        Field cached = Puid.class.getDeclaredField("puid");
        cached.setAccessible(true);
        cached.set(null, null);
        String id = Puid.getPuid(app);
        // The id is uu followed by 16 lowercase hex digits.
        assertTrue(id, id.matches("uu[0-9a-f]{16}"));
        cached.set(null, null);
        // After the cache is cleared again the same id comes back, so it is kept across restarts.
        assertEquals(id, Puid.getPuid(app));
    }

    @Test
    public void launcherCountsLaunchesDaysAndConsecutiveDays() {
        // Before any launch the app counts as first launched.
        assertTrue(LauncherUtil.isFirstLaunchApp(app));
        LauncherUtil.onLauncher(app);
        LauncherUtil.onLauncher(app);
        assertFalse(LauncherUtil.isFirstLaunchApp(app));
        assertFalse(LauncherUtil.isFirstLaunchCurVersion(app));
        // Two launches on one day give 2 launches but 1 launch day.
        assertEquals(2, LauncherUtil.getLauncherCount(app));
        assertEquals(1, LauncherUtil.getLauncherDayCount(app));
        long now = System.currentTimeMillis();
        // Moving the last launch back one day makes the next launch a new day that continues a
        // streak: 2 days, 2 in a row.
        PreferencesUtil.putLong(app, LauncherUtil.PRE_NAME, LauncherUtil.KEY_LAST_LAUNCH_TIME, now - LauncherUtil.TIME_ONEDAY);
        LauncherUtil.onLauncher(app);
        assertEquals(2, LauncherUtil.getLauncherDayCount(app));
        assertEquals(2, LauncherUtil.getContinuLauncherDayCount(app));
        // Three days back counts 3 days without a launch; the following launch adds a day but
        // resets the streak to 1.
        PreferencesUtil.putLong(app, LauncherUtil.PRE_NAME, LauncherUtil.KEY_LAST_LAUNCH_TIME, now - 3 * LauncherUtil.TIME_ONEDAY);
        assertEquals(3, LauncherUtil.getNotLaunchDayCount(app));
        LauncherUtil.onLauncher(app);
        assertEquals(3, LauncherUtil.getLauncherDayCount(app));
        assertEquals(1, LauncherUtil.getContinuLauncherDayCount(app));
        // Four launches in all across the test.
        assertEquals(4, LauncherUtil.getLauncherCount(app));
    }

    private List<Intent> awaitBroadcasts(int n) throws Exception {
        // Up to 400 rounds of 25 ms; the exact count check then fails on too few or too many
        // broadcasts.
        for (int i = 0; i < 400 && shadowOf(app).getBroadcastIntents().size() < n; i++) {
            shadowMainLooper().idle();
            Thread.sleep(25);
        }
        assertEquals(n, shadowOf(app).getBroadcastIntents().size());
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void intentUtilShortcutsLaunchesAndOwnPackageFirst() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/my_launcher.png")))));
        server.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = main.toUri(0);
        IntentUtil.addShortcut(app, uri, server.url("/icon.png").toString(), "Dice");
        Intent add = awaitBroadcasts(1).get(0);
        assertEquals(1, server.getRequestCount());
        server.shutdown();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        assertEquals("Dice", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The downloaded icon is scaled to 48 dp, which at density 1.0 is 48 pixels wide.
        int px = (int) (48 * app.getResources().getDisplayMetrics().density);
        assertEquals(px, ((Bitmap) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        // A resource icon works without any download.
        IntentUtil.addShortcut(app, uri, R.drawable.my_launcher, "Dice2");
        assertEquals("Dice2", awaitBroadcasts(2).get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        IntentUtil.removeShortcut(app, uri, "Dice");
        // Removal only broadcasts after the main looper runs for a while.
        shadowMainLooper().idleFor(java.time.Duration.ofMillis(500));
        Intent remove = awaitBroadcasts(3).get(2);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", remove.getAction());
        assertEquals(Intent.ACTION_MAIN, ((Intent) remove.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());

        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other";
        other.activityInfo.name = "com.other.Main";
        // Adds another package's activity for the same launcher intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, other);
        List<Intent> list = IntentUtil.getIntentList(app, uri);
        // The app's own package is listed first and the other package last.
        assertEquals(app.getPackageName(), list.get(0).getComponent().getPackageName());
        assertEquals("com.other", list.get(list.size() - 1).getComponent().getPackageName());

        assertTrue(IntentUtil.startActivityByUri(app, uri, 0));
        // Starting from a Context adds FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(IntentUtil.startActivityByUriWithChooser(app, uri, 0, "Pick"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        // A package with no launch intent gives false.
        assertFalse(IntentUtil.startActivityByPackageName(app, "com.none"));
        assertTrue(IntentUtil.sendBroadcastByUri(app, "intent:#Intent;action=x.PING;end", Intent.URI_INTENT_SCHEME, null));
        assertEquals("x.PING", awaitBroadcasts(4).get(3).getAction());

        Intent market = new Intent(Intent.ACTION_VIEW).setPackage("com.market");
        market.setData(android.net.Uri.parse("market://details?id=com.game"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.market";
        store.activityInfo.name = "com.market.Details";
        // Registers a market activity so gotoPrefMarket can resolve the details page in that
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        IntentUtil.gotoPrefMarket(app, "com.game", "com.market");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.market.Details", started.getComponent().getClassName());
        assertEquals("market://details?id=com.game", started.getDataString());
    }

    @Test
    public void jsonReadingSigningLocaleAndLogLevels() throws Exception {
        String src = "{\"n\":\"12\",\"f\":3.7,\"m\":{\"a\":1},\"arr\":[1,2]}";
        // The string "12" reads as int 12, and 3.7 reads as long 3.
        assertEquals(12, JsonUtil.getInt(src, "n", 0));
        assertEquals(3L, JsonUtil.getLong(src, "f", 0L));
        assertArrayEquals(new int[]{1, 2}, JsonUtil.getIntArray(new JSONObject(src), "arr", null));
        // Nested values are returned as strings.
        assertEquals("1", JsonUtil.getMap(src, "m").get("a"));
        // Unparseable input returns the default.
        assertEquals(7, JsonUtil.getInt("not json", "n", 7));

        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        WebUtil.encrypt(params, "key", "K");
        // The exact sign value is pinned, so any change in how params and key are combined will
        // fail this.
        assertEquals("B41AB19144A0A94A02D36EFEF0782AA5", params.get("sign"));
        JSONObject body = new JSONObject("{\"b\":{\"c\":1},\"a\":[\"x\"]}");
        WebUtil.encryptSHA256(body, "secret", "S");
        // The JSON signature is pinned the same way, nested object and array included.
        assertEquals("a518d762eae29dbd2683a8498092291d275e815d3735240544a30c693632d5b6", body.getString("sign"));

        LocaleUtil.init(app, app.getResources());
        assertEquals(app.getResources().getConfiguration().getLocales().get(0), LocaleUtil.getLocale());

        ShadowLog.clear();
        // Debug messages are dropped at the default level.
        LogUtil.d("hidden at the default level");
        LogUtil.setLevel(LogUtil.Log_Level_Info);
        LogUtil.i("shown");
        // The error log text includes the cause wrapped inside the InvocationTargetException.
        LogUtil.e("call", new InvocationTargetException(new IllegalStateException("inner")));
        // Set to error level so later tests do not log info messages.
        LogUtil.setLevel(LogUtil.Log_Level_Error);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sharesdk");
        // Only the info and error messages are logged.
        assertEquals(2, logs.size());
        assertEquals("shown", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertTrue(logs.get(1).msg.contains("Caused By:java.lang.IllegalStateException: inner"));
    }
}
