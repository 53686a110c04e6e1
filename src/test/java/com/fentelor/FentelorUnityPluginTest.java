/*
 * Drives FentelorUnityPlugin's static entry points under Robolectric and checks what comes out:
 * messages recorded in UnityPlayer.messages, events in FentelorSDKEvents.logged, and state on the
 * payment, push and settings singletons. Each test points the plugin's static mActivity and
 * mContext at a fresh activity. It then calls plugin methods and reads the newest payload for a
 * Unity method through unity(), parsing array payloads with first(). The logs and
 * AdsSettings.PROPERTY are process-wide, so setUp empties the logs and tearDown clears the
 * property, keeping each test's assertions to its own output.
 */
package com.fentelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentelor.core.FentelorSDKCore;
import com.fentelor.core.FentelorSDKEvents;
import com.fentelor.sdk.purchase.FentelorSDKPaymentManager;
import com.fentelor.sdk.push.FentelorSDKPushManager;
import com.jlog.AdsSettings;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FentelorUnityPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The plugin reads its activity and context from static fields, so both are replaced for
        // every test; a test that nulls one of them to force a failure does not carry that into
        // the next test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FentelorUnityPlugin.mActivity = activity;
        FentelorUnityPlugin.mContext = activity;
        // Cleared before each test so that unity() and logged.get(0) see only what this test
        // produced.
        UnityPlayer.messages.clear();
        FentelorSDKEvents.logged.clear();
    }

    @After
    public void tearDown() {
        // Removes the ad settings JSON that
        // onlineParamsConversionDataAndPluginListenerReachTheGame sets, so later tests start
        // without it.
        System.clearProperty(AdsSettings.PROPERTY);
    }

    /** The last message Unity's FentelorManager received for this method. */
    static String unity(String method) {
        // Each recorded message is an array of target object, method and payload. Walking from the
        // end returns the newest payload, so a method sent twice in one test, such as
        // unconsumedItemUpdated, gives its latest value.
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String[] m = UnityPlayer.messages.get(i);
            if (m[1].equals(method)) {
                assertEquals("FentelorManager", m[0]);
                return m[2];
            }
        }
        // A missing callback fails with the message count, which tells "nothing sent" apart from
        // "sent under another name".
        throw new AssertionError("Unity got no " + method + " in " + UnityPlayer.messages.size() + " messages");
    }

    /**
     * Array payloads hold each element as a JSON string, not a nested object, so element 0 is read
     * as a string and parsed a second time.
     */
    static JSONObject first(String jsonArray) throws Exception {
        return new JSONObject(new JSONArray(jsonArray).getString(0));
    }

    @Test
    public void initReportsToUnityWithEmptyVersionAsZero() throws Exception {
        // Set first so that the null check below proves init cleared it.
        AdsSettings.adsModelVer = "7";
        // An empty version string still reports success on sdkInitSuccess.
        FentelorUnityPlugin.init("");
        assertEquals("success", unity("sdkInitSuccess"));
        assertNull(AdsSettings.adsModelVer);

        // Without a context, init fails; the failure JSON carries FentelorSDKCore.ERROR_DOMAIN and
        // an exception text naming IllegalArgumentException.
        FentelorUnityPlugin.mContext = null;
        FentelorUnityPlugin.init("3");
        JSONObject error = new JSONObject(unity("sdkInitFailed"));
        assertEquals(FentelorSDKCore.ERROR_DOMAIN, error.getString("errorDomain"));
        assertTrue(error.getString("exception").contains("IllegalArgumentException"));
        // With the extra true argument, the same failing init adds no message, so the count taken
        // here is unchanged afterwards.
        int count = UnityPlayer.messages.size();
        FentelorUnityPlugin.init("3", true);
        assertEquals(count, UnityPlayer.messages.size());
    }

    @Test
    public void accountSignsInTheDeviceAccountAndExits() throws Exception {
        FentelorUnityPlugin.login();
        // The access token JSON lists one linked account type and a positive lastLoginTimestamp,
        // and currentAccessToken returns the identical JSON text.
        JSONObject token = new JSONObject(unity("sdkLoginSuccess"));
        assertEquals("[1]", token.getJSONArray("FentelorSdkLinkedAccount").toString());
        assertTrue(token.getLong("lastLoginTimestamp") > 0);
        assertEquals(token.toString(), FentelorUnityPlugin.currentAccessToken());

        FentelorUnityPlugin.linkGoogle();
        // Linking reports on sdkLinkGameCenterSuccess; it keeps the accountID but issues a new
        // sessionToken.
        JSONObject linked = new JSONObject(unity("sdkLinkGameCenterSuccess"));
        assertEquals(token.getString("accountID"), linked.getString("accountID"));
        assertNotEquals(token.getString("sessionToken"), linked.getString("sessionToken"));

        // The numeric combat and point values are logged as strings, so 120 and 3 arrive as "120"
        // and "3". The role_loaded event is entry 0 because setUp emptied the log.
        FentelorUnityPlugin.onRoleLoaded("p1", "Ann", "s1", "Server 1", "c1", "7", 120, 3);
        Map<String, String> role = FentelorSDKEvents.logged.get(0).getValue();
        assertEquals("role_loaded", FentelorSDKEvents.logged.get(0).getKey());
        assertEquals("7", role.get("chapter"));
        assertEquals("120", role.get("combatValue"));
        assertEquals("3", role.get("pointValue"));

        FentelorUnityPlugin.exitGame();
        // exitGame finishes the activity set up in setUp.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paymentsReachUnityAsThePluginsJson() throws Exception {
        FentelorSDKPaymentManager payments = FentelorSDKPaymentManager.getInstance();
        // Both listeners are set before any purchase is recorded, so that recordPurchaseForTest
        // and recordSubscriptionForTest produce the update messages checked below.
        FentelorUnityPlugin.setUnconsumedItemUpdatedListener();
        FentelorUnityPlugin.setSubscriptionIntemUpdatedlistener();

        // With no items listed yet, the fetch fails with a client message rather than returning an
        // empty list.
        FentelorUnityPlugin.fetchPaymentItemDetails();
        assertEquals("billing service unavailable", new JSONObject(unity("fetchPaymentItemDetailsFailed")).getString("clientMessage"));
        payments.listItemForTest("gem", "Gems", 990000, "USD", "$0.99", "inapp");
        payments.listItemForTest("vip", "VIP", 4990000, "USD", "$4.99", "subs");
        FentelorUnityPlugin.fetchPaymentItemDetails();
        JSONArray items = new JSONArray(unity("fetchPaymentItemDetailsSuccess"));
        assertEquals(2, items.length());
        // The whole JSON text is compared, so the key order itemID, displayName, price, currency,
        // formattedPrice, type is part of what Unity receives. The price keeps the integer 990000
        // next to the "$0.99" text.
        assertEquals("{\"itemID\":\"gem\",\"displayName\":\"Gems\",\"price\":990000,\"currency\":\"USD\",\"formattedPrice\":\"$0.99\",\"type\":\"inapp\"}", items.getString(0));
        assertEquals("vip", new JSONObject(items.getString(1)).getString("itemID"));

        // One call sends paymentProcessing and then paymentFailed. The failure's paymentInfo is
        // the exact processing JSON text, and its nested FentelorSDKError has clientCode 3.
        FentelorUnityPlugin.startPayment("cp1", "gem", "p1", "Ann", "s1", "Server 1");
        JSONObject processing = new JSONObject(unity("paymentProcessing"));
        assertEquals("s1", processing.getString("serverID"));
        assertEquals("Server 1", processing.getString("serverName"));
        assertEquals("p1", processing.getString("characterID"));
        JSONObject failed = new JSONObject(unity("paymentFailed"));
        assertEquals(processing.toString(), failed.getString("paymentInfo"));
        assertEquals(3, new JSONObject(failed.getString("FentelorSDKError")).getInt("clientCode"));

        // Recording a purchase pushes an unconsumedItemUpdated list led by the new order.
        String order = payments.recordPurchaseForTest("gem").getSdkOrderID();
        assertEquals(order, first(unity("unconsumedItemUpdated")).getString("sdkOrderID"));
        FentelorUnityPlugin.fetchUnconsumedPurchasedItems();
        // consumeState is 0 before consumption and 1 after it. Once the order is consumed, the
        // unconsumed list becomes "[]" while the all-purchases list still holds the order.
        assertEquals(0, first(unity("fetchUnconsumedPurchasedItems")).getInt("consumeState"));
        FentelorUnityPlugin.consumePurchase(order);
        assertEquals("[]", unity("unconsumedItemUpdated"));
        FentelorUnityPlugin.fetchAllPurchasedItems();
        assertEquals(1, first(unity("fetchAllPurchasedItems")).getInt("consumeState"));

        // Restore fails while no subscription exists. It succeeds after one is recorded with the
        // range 1 to Long.MAX_VALUE, whose update reports state 1.
        FentelorUnityPlugin.restoreSubscription();
        assertTrue(unity("restoreSubscriptionFailed").contains("no subscription to restore"));
        payments.recordSubscriptionForTest("vip", 1L, Long.MAX_VALUE);
        assertEquals(1, first(unity("subscriptionItemUpdated")).getInt("state"));
        FentelorUnityPlugin.restoreSubscription();
        assertEquals("success", unity("restoreSubscriptionSuccess"));
        FentelorUnityPlugin.fetchAllPurchasedSubscriptionItems();
        assertEquals("vip", first(unity("fetchAllPurchasedSubscriptionItems")).getString("itemID"));
    }

    @Test
    public void notificationDistributorChatGroupAndRating() {
        // The fire time string is parsed as a number and stored as a Long under the message ID; a
        // non-numeric string such as "tomorrow" makes the call return false.
        assertTrue(FentelorUnityPlugin.addLocalNotification("m1", "Come back", "{}", "1", "1900000000000"));
        assertEquals(Long.valueOf(1900000000000L), FentelorSDKPushManager.getInstance().getFireTime("m1"));
        assertFalse(FentelorUnityPlugin.addLocalNotification("m2", "Come back", "{}", "1", "tomorrow"));

        // getAppDistributor returns the installer package name that the package manager reports.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", FentelorUnityPlugin.getAppDistributor());

        // Both calls return false while no activity can handle their intents.
        assertFalse(FentelorUnityPlugin.openRatingView());
        assertFalse(FentelorUnityPlugin.openJoinChatGroup());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        Intent chat = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING);
        // Registers a resolver entry for the market details URI and one for the messaging launcher
        // intent. After that, both calls return true and start the matching activities.
        for (Intent intent : new Intent[]{store, chat}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "com.other";
            handler.activityInfo.name = "Handler";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, handler);
        }
        assertTrue(FentelorUnityPlugin.openRatingView());
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(FentelorUnityPlugin.openJoinChatGroup());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_MESSAGING));
    }

    @Test
    public void gameEventsReachThePlatform() {
        FentelorUnityPlugin.logCustomEvent("shop_open", Collections.singletonMap("tab", "gems"));
        FentelorUnityPlugin.logStartLevel("1");
        FentelorUnityPlugin.logFinishLevel("1");
        FentelorUnityPlugin.logUnlockLevel("2");
        FentelorUnityPlugin.logSkipLevel("2");
        FentelorUnityPlugin.logPlayerInfo("p1", "Ann", 1, "5", "none");
        FentelorUnityPlugin.logSkinUsed("gold");
        FentelorUnityPlugin.logAdEntrancePresent("shop");
        // Keys are sorted through TreeMap so the expected text does not depend on map order. The
        // list keeps the order in which events were logged, which matches the call order, and
        // player_info's gender 1 arrives as "1".
        java.util.List<String> logged = new java.util.ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : FentelorSDKEvents.logged) {
            logged.add(e.getKey() + new java.util.TreeMap<>(e.getValue()));
        }
        assertEquals("[shop_open{tab=gems}, level_start{level=1}, level_finish{level=1}, level_unlock{level=2}, level_skip{level=2}, "
                + "player_info{gender=1, player_id=p1, player_level=5, player_name=Ann, religion=none}, skin_used{skin=gold}, "
                + "ad_entrance_present{entrance=shop}]", logged.toString());
    }

    @Test
    public void onlineParamsConversionDataAndPluginListenerReachTheGame() throws Exception {
        // Conversion data is requested first and reaches Unity only when
        // FentelorSDKCore.onConversionDataLoaded delivers it, serialised as a JSON object.
        FentelorUnityPlugin.getAFInstallConversionData();
        FentelorSDKCore.onConversionDataLoaded(Collections.singletonMap("af_status", "Organic"));
        assertEquals("{\"af_status\":\"Organic\"}", unity("aFInstallConversionData"));

        // The request comes before any settings exist; the online_params object reaches Unity once
        // initAds runs with AdsSettings.PROPERTY set.
        FentelorUnityPlugin.getInGameOnlineParams();
        System.setProperty(AdsSettings.PROPERTY, "{\"online_params\":{\"coins\":\"5\",\"ab\":\"B\"}}");
        WOWFISHSDK.initAds(activity, "12_com.game", "puid-1", null);
        JSONObject params = new JSONObject(unity("inGameOnlineParams"));
        assertEquals("5", params.getString("coins"));
        assertEquals("B", params.getString("ab"));

        final String[] heard = new String[2];
        // Setting null afterwards leaves the first listener in place, so getCocosPluginListener
        // still hands the id and args to the lambda.
        WOWFISHSDK.setCocosPluginListener((id, args) -> { heard[0] = id; heard[1] = args; });
        WOWFISHSDK.setCocosPluginListener(null);
        WOWFISHSDK.getCocosPluginListener().callBackToCocos("reward", "{\"n\":1}");
        assertEquals("reward", heard[0]);
        assertEquals("{\"n\":1}", heard[1]);
    }

    @Test
    public void failuresReachUnityAsErrorJson() throws Exception {
        // With no activity, linking fails on sdkLinkGameCenterSuccessFailed with the client
        // message checked below.
        FentelorUnityPlugin.mActivity = null;
        FentelorUnityPlugin.linkGoogle();
        assertEquals("sign-in needs an activity", new JSONObject(unity("sdkLinkGameCenterSuccessFailed")).getString("clientMessage"));

        // An empty item ID fails at once. Together with the link failure, this makes the two
        // messages counted below, and the failure's paymentInfo still carries cpOrderID "cp2".
        FentelorUnityPlugin.startPayment("cp2", "", "p1", "Ann", "s1", "Server 1");
        JSONObject failed = new JSONObject(unity("paymentFailed"));
        assertEquals("cp2", new JSONObject(failed.getString("paymentInfo")).getString("cpOrderID"));
        assertEquals(2, UnityPlayer.messages.size()); // no paymentProcessing for an order without item
        // A null error serialises to an empty JSON object.
        assertEquals("{}", FentelorUnityPlugin.FentelorSDKErrorToJson(null));
    }
}
