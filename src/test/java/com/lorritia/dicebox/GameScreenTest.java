/*
 * Builds UnityPlayerActivity under Robolectric and checks its dicebox_ bridge methods and
 * lifecycle from the outside. It looks at messages in UnityPlayer.messages, analytics calls in
 * MobclickAgent.calls, started intents, toasts, the vibrator, preferences and BillingSdk state.
 * setUp clears both logs before the activity is set up, so creation's own calls sit at the start
 * of each log and counts taken afterwards measure only later steps. Many bridge results appear
 * only after main-thread work runs, so tests idle the main looper, sometimes for a set time,
 * before asserting.
 */
package com.lorritia.dicebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.appsflyer.billing.BillingSdk;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        MobclickAgent.calls.clear();
        UnityPlayer.messages.clear();
        // setup drives the activity through create, start and resume, so each test begins with it
        // resumed.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
    }

    private android.view.ViewGroup unityView() {
        // The first child of the content view is the Unity view; its own children are the overlays
        // the splash tests count.
        return (android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<Object> lastUmengCall() {
        return MobclickAgent.calls.get(MobclickAgent.calls.size() - 1);
    }

    private Intent nextStarted() {
        // Started activities can come from posted work, so the looper is drained before the next
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void createShowsTheSplashOverUnityRegistersTheReceiverAndBillingThenDestroyUnregisters() {
        // Creation's first analytics call is this onEvent.
        assertEquals(Arrays.asList("onEvent", ""), MobclickAgent.calls.get(0));
        // The single child on the Unity view is the splash overlay; after 11 seconds of looper
        // time it has been removed without any call.
        assertEquals(1, unityView().getChildCount());
        // Creation registers a receiver and initialises billing. Destroying the activity
        // unregisters the receiver and leaves BillingSdk reporting that billing is not
        // initialised.
        assertTrue(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent("")));
        assertTrue(game.dicebox_isBillingInitSuccess());
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(0, unityView().getChildCount());
        controller.pause().stop().destroy();
        assertFalse(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent("")));
        assertFalse(BillingSdk.isBillingInitSuccess());
    }

    @Test
    public void hideSplashPageHidesTheOverlayAtOnce() {
        // Hiding on request removes the overlay within one second rather than waiting for the
        // timed removal.
        game.dicebox_hideSplashPage();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, unityView().getChildCount());
    }

    @Test
    public void eachLifecycleStepTellsUnityAndAShareReportsReadyOnceOnResume() {
        // The count is taken after creation. With a share scheduled and 4 seconds passed, pause
        // and resume add three messages, the third being "true". The next pause and resume add
        // only two (created + 5), so share-ready is reported once, and pause, stop and destroy add
        // three more (created + 8).
        int created = UnityPlayer.messages.size();
        ShareHelper.scheduleShareReady();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        controller.pause().resume();
        assertEquals(created + 3, UnityPlayer.messages.size());
        assertEquals("true", UnityPlayer.messages.get(created + 2)[2]);
        controller.pause().resume();
        assertEquals(created + 5, UnityPlayer.messages.size());
        controller.pause().stop().destroy();
        assertEquals(created + 8, UnityPlayer.messages.size());
    }

    @Test
    public void networkChangeSendsTheNetworkStateToUnity() {
        // The receiver sends Unity the current result of AppUtils.isNetworkAvailable as a string.
        game.networkChangedReceiver.onReceive(game, new Intent(""));
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals(String.valueOf(app.util.AppUtils.isNetworkAvailable(game)), last[2]);
    }

    @Test
    public void deviceGettersAnswerFromTheDevice() {
        assertEquals(Build.VERSION.SDK_INT, game.dicebox_sdk_int());
        assertEquals(Build.MODEL, game.dicebox_dev_model());
        assertEquals(Build.MANUFACTURER, game.dicebox_dev_fac());
        assertEquals(game.getResources().getConfiguration().locale.toString(), game.dicebox_lang());
        assertEquals("Dice Box", game.dicebox_getAppName());
        // Build type and network are checked against the fixed values 3 and "MOBILE"; umid only
        // has to give the same answer on repeated calls.
        assertEquals(3, game.dicebox_buildType());
        assertEquals("MOBILE", game.dicebox_network());
        assertEquals(game.dicebox_umid(), game.dicebox_umid());
        assertFalse(game.dicebox_isProxy());
        // Setting both proxy properties makes isProxy true. They are cleared in finally so that
        // other tests see no proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8080");
        try {
            assertTrue(game.dicebox_isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // zswipe_cfc reads back the value stored through PrefUtils under the same key.
        PrefUtils.putAndCommitKey(game, "", "7");
        assertEquals("7", game.zswipe_cfc());
    }

    @Test
    public void unityAnalyticsReachUmengAndAnErrorIsReportedOncePerVersion() {
        game.dicebox_onEvent("a");
        assertEquals(Arrays.asList("onEvent", "a"), lastUmengCall());
        game.dicebox_onEventParam("b", "x");
        assertEquals(Arrays.asList("onEvent", "b", "x"), lastUmengCall());
        game.dicebox_onEvent("c", Collections.singletonMap("k", "v"));
        assertEquals(Arrays.asList("onEvent", "c", Collections.singletonMap("k", "v")), lastUmengCall());
        game.dicebox_onEventValue("d", 5);
        // onEventValue sends a null map together with the value 5.
        assertEquals(Arrays.asList("onEventValue", "d", null, 5), lastUmengCall());
        game.dicebox_onProfileSignIn("uid");
        // The sign-in ID is passed as the decimal text of the given ID's hash code, not as the raw
        // ID.
        assertEquals(Arrays.asList("onProfileSignIn", String.valueOf("uid".hashCode())), lastUmengCall());
        int before = MobclickAgent.calls.size();
        // Reporting the same message twice adds only one call; a different message is reported
        // again.
        game.dicebox_reportError("boom");
        game.dicebox_reportError("boom");
        assertEquals(before + 1, MobclickAgent.calls.size());
        game.dicebox_reportError("bang");
        assertEquals(Arrays.asList("reportError", "bang"), lastUmengCall());
    }

    @Test
    public void toastShowsAndShareOpensAChooserOrCopiesTheLink() {
        game.dicebox_toast("hello");
        // The toast appears only after posted work runs, so the looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // Sharing starts a chooser whose wrapped intent carries the link from the JSON.
        game.dicebox_share("{\"title\":\"Play\",\"link\":\"https://example.org/d\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/d", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(""));
    }

    @Test
    public void storeAppAndPageOpenTheIntentsTheCodeBuilds() {
        game.dicebox_openWebPage("https://example.org/");
        assertEquals(Uri.parse("https://example.org/"), nextStarted().getData());
        // The JSON's size field holds the package name here, and the url field is what the started
        // intent opens.
        game.dicebox_updateApp("{\"size\":\"" + game.getPackageName() + "\",\"url\":\"https://example.org/u\"}");
        assertEquals(Uri.parse("https://example.org/u"), nextStarted().getData());
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        // Installs another package with a launcher activity, which checkAppInstalled reports and
        // openApp starts by component; a package that was never installed gives false.
        shadowOf(game.getPackageManager()).installPackage(other);
        android.content.ComponentName main = new android.content.ComponentName("org.example.other", "org.example.other.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertTrue(game.dicebox_checkAppInstalled("org.example.other"));
        assertFalse(game.dicebox_checkAppInstalled("org.example.missing"));
        game.dicebox_openApp("org.example.other");
        assertEquals(main, nextStarted().getComponent());
        // Rating starts some activity; only its presence is checked.
        game.dicebox_rateStar();
        assertNotEquals(null, nextStarted());
    }

    @Test
    public void vibrateDrivesTheVibratorAndCancelStopsIt() throws Exception {
        game.dicebox_vibrate(300, 100);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE));
        // Polls up to 50 times at 20 ms, about one second, until the vibrator reports vibrating,
        // so the check does not depend on when the vibration begins. It must run for 300 ms and
        // stop after cancel once the looper idles.
        for (int i = 0; i < 50 && !vibrator.isVibrating(); i++) Thread.sleep(20);
        assertEquals(300, vibrator.getMilliseconds());
        game.dicebox_virateCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void encryptThenDecryptRoundTripsAndAWrongSuffixGivesEmpty() {
        // The ciphertext differs from the plaintext plus suffix, and decrypting with the same key
        // and suffix restores "coins=10". A different suffix gives "", and an empty suffix returns
        // "coins=10v1", so the suffix is sealed together with the text. Input that is not
        // ciphertext gives "".
        String sealed = game.dicebox_encryptedString("k", "coins=10", "v1");
        assertNotEquals("coins=10v1", sealed);
        assertEquals("coins=10", game.dicebox_decryptedString("k", sealed, "v1"));
        assertEquals("", game.dicebox_decryptedString("k", sealed, "v2"));
        assertEquals("coins=10v1", game.dicebox_decryptedString("k", sealed, ""));
        assertEquals("", game.dicebox_decryptedString("k", "not-cipher-text", "v1"));
    }

    @Test
    public void storedValuesAreKeptAndTheUidReachesBilling() {
        // Once the looper runs, the UID reaches both App.UID and BillingSdk.userId.
        game.dicebox_sendUID("u42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u42", App.UID);
        assertEquals("u42", BillingSdk.userId);
        // After clearing, the stored ad words read back as empty.
        game.dicebox_clearAdWords();
        assertEquals("", game.dicebox_getAdWords());
    }

    @Test
    public void billingGoesToTheStoreStandInWhichAnswersUnpaid() {
        game.dicebox_hideSplashPage();
        // Only gems is listed, with a price and an original price, so vip, asked for as a
        // secondary item, gets an empty price.
        BillingSdk.listProduct("gems", "$1.99", "$2.99");
        game.dicebox_queryBillingProductDetails("{\"primaryItems\":[\"gems\"],\"secondaryItems\":[\"vip\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$1.99", game.dicebox_getBillingProductPrice("gems"));
        assertEquals("$2.99", game.dicebox_getBillingProductOriginalPrice("gems"));
        assertEquals("", game.dicebox_getBillingProductPrice("vip"));
        // Launching a listed product ends with BillingSdk.USER_CANCELED as the last Unity payload;
        // launching an unlisted one ends with ITEM_UNAVAILABLE.
        game.dicebox_launchBillingFlow("gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(BillingSdk.USER_CANCELED), UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        game.dicebox_launchBillingFlow("vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(BillingSdk.ITEM_UNAVAILABLE), UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
    }
}
