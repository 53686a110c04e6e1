/*
 * Keeps static interstitial objects per ad unit and listeners per game entry, and routes callbacks
 * from one shared listener to a default listener and to the entry's own listener. LoadInterstitial
 * creates or reuses the object for an ad unit and attaches the shared listener. showTargetAdunit
 * records which game entry asked and then shows the ad; that entry later selects the listener in
 * the shown, clicked and dismissed callbacks. On dismiss it also records counts, removes the unit
 * from the pending units and may restart bidding for the unit's placement group. A unit must be
 * loaded through LoadInterstitial before showTargetAdunit can find it.
 */
package com.dorrelor.mobileads;

import android.app.Activity;
import android.util.Log;

import com.dorrelor.common.util.ReflectionTarget;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class JDInterstitalManager {

    /**
     * One listener instance serves every cached interstitial and tells them apart only by the game
     * entry stored on each.
     */
    private static DorrelorInterstitial.InterstitialAdListener sharedListener = createListener();

    /**
     * Keyed by ad unit id; nothing in this class removes entries, so one object per unit is reused
     * across loads.
     */
    public static HashMap<String, DorrelorInterstitial> cacheMap = new HashMap<>();
    /**
     * Keyed by game entry; registering again for the same entry replaces the earlier listener.
     */
    public static HashMap<String, DorrelorInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<>();

    /**
     * A null listener or a null or empty entry is ignored and leaves any existing mapping in
     * place.
     */
    public static void CacheListenerToMap(String gameEntry, DorrelorInterstitial.InterstitialAdListener interstitialAdListener) {
        if (cacheListenerMap == null) {
            cacheListenerMap = new HashMap<>();
        }
        if (interstitialAdListener != null && gameEntry != null && gameEntry.length() != 0) {
            cacheListenerMap.put(gameEntry, interstitialAdListener);
        }

    }

    /**
     * For a unit already cached, the activity argument is not used; only the first call's activity
     * builds the object.
     */
    @ReflectionTarget
    public static void LoadInterstitial(String adunitID, Activity activity) {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }

        DorrelorInterstitial dorrelorInterstitial = null;

        if (cacheMap.containsKey(adunitID)) {
            dorrelorInterstitial = cacheMap.get(adunitID);
        } else {
            dorrelorInterstitial = new DorrelorInterstitial(activity, adunitID);
            dorrelorInterstitial.setInsideObject(true);
            cacheMap.put(adunitID, dorrelorInterstitial);
        }

        // The shared listener is attached again on every load, so a cached object always reports
        // through it.
        dorrelorInterstitial.setInterstitialAdListenerButNotCacheToMap(sharedListener);
        dorrelorInterstitial.loadInManager();
    }

    /**
     * Returns false for a null or empty unit id and for a unit not cached by LoadInterstitial.
     * Otherwise it stores the entry on the interstitial before showing, so the callbacks can find
     * that entry's listener, and returns what showInManager reports.
     */
    public static boolean showTargetAdunit(String gameEntry, String adunitID) {
        SdkSession.logDebug("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID);
        if (adunitID == null || adunitID.length() == 0) {
            return false;
        }

        if (cacheMap == null) {
            SdkSession.logDebug("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap is null return");
            return false;
        }

        if (cacheMap.containsKey(adunitID)) {
            DorrelorInterstitial dorrelorInterstitial = cacheMap.get(adunitID);
            if (dorrelorInterstitial != null) {
                dorrelorInterstitial.setCurrentTryToShowGameEntry(gameEntry);
                return dorrelorInterstitial.showInManager();
            } else {
                SdkSession.logDebug("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap not contain DorrelorInterstitial adunitId:" + adunitID);
            }
        } else {
            SdkSession.logDebug("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap not contain adunitId:" + adunitID);
        }
        return false;
    }

    private static DorrelorInterstitial.InterstitialAdListener createListener() {

        return new DorrelorInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(DorrelorInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(DorrelorInterstitial interstitial, DorrelorErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(DorrelorInterstitial interstitial) {
                // With an entry, the default listener is called first and then the entry's
                // listener if one is registered; without an entry, only the default listener hears
                // the event.
                String gameEntry = interstitial.getCurrentTryToShowGameEntry();
                if (gameEntry != null && gameEntry.length() > 0) {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialShown(interstitial);
                    }

                    if (cacheListenerMap.containsKey(gameEntry)) {
                        cacheListenerMap.get(gameEntry).onInterstitialShown(interstitial);
                    }

                } else {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialShown(interstitial);
                    }
                    SdkSession.logDebug("can't not fing onInterstitialShown null");
                }

            }

            @Override
            public void onInterstitialClicked(DorrelorInterstitial interstitial) {
                // Clicks are routed the same way as shown events.
                String gameEntry = interstitial.getCurrentTryToShowGameEntry();
                if (gameEntry != null && gameEntry.length() > 0) {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialClicked(interstitial);
                    }

                    if (cacheListenerMap.containsKey(gameEntry)) {
                        cacheListenerMap.get(gameEntry).onInterstitialClicked(interstitial);
                    }

                } else {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialClicked(interstitial);
                    }
                    SdkSession.logDebug("can't not fing onInterstitialClicked null");
                }

            }

            @Override
            public void onInterstitialDismissed(DorrelorInterstitial interstitial) {
                // When tracking is on, the dismiss time is stored and an "ins" event with no type
                // is recorded before any network-specific count.
                if (AdsSettings.trackDismiss) {
                    AdsSettings.lastDismissTime = System.currentTimeMillis();
                    AdsSettings.recordEvent("ins", null);
                }
                // The network type comes from the controller's last ad response; if the controller
                // or response is missing, the typed count is skipped.
                AdViewController adViewController = interstitial.mInterstitialView.mAdViewController;
                String typeName = null;
                if (adViewController != null && adViewController.mAdResponse != null) {

                    typeName = adViewController.mAdResponse.getNetworkType();
                    Log.d("LManager", "JDInterstitialManager---插屏结束:" + typeName + "次数加1");
                    AdsSettings.recordEvent("ins", typeName);
                }

                String gameEntry = interstitial.getCurrentTryToShowGameEntry();
                // Listeners are told before the unit id check below, so they run even when that id
                // is null and the method returns early.
                if (gameEntry != null && gameEntry.length() > 0) {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialDismissed(interstitial);
                    }

                    if (cacheListenerMap.containsKey(gameEntry)) {
                        cacheListenerMap.get(gameEntry).onInterstitialDismissed(interstitial);
                    }

                } else {
                    if (DorrelorInterstitial.defaultListener != null) {
                        DorrelorInterstitial.defaultListener.onInterstitialDismissed(interstitial);
                    }
                    SdkSession.logDebug("can't not fing onInterstitialDismissed null");
                }

                // The unit id drives both the pending-set removal and the placement-group search;
                // without an id the method returns before bidding is considered.
                String unitID = interstitial.getLastAdResponse().getAdUnitId();
                if (unitID != null){
                    // The unit leaves the pending set whether or not it belongs to any placement
                    // group.
                    AdsSettings.pendingAdUnits().remove(unitID);
                }else {
                    SdkSession.logDebug("onInterstitialShown---adUnitId is null");
                    return;
                }

                // Find the placement group of this ad unit and restart its bidding if needed
                Iterator<Map.Entry<String, Set<String>>> iterator = AdsSettings.getPlacementGroups().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Set<String>> groupEntry = iterator.next();
                    String currentPlacementGroup = groupEntry.getKey();
                    Set<String> adidSet = groupEntry.getValue();
                    if (adidSet.contains(unitID)) {
                        boolean currentWin = true;
                        // The key "bidding-" plus the group name is both the winners-map key and,
                        // when equal to the unit id, the mark of the bidding unit itself; for
                        // group "main" the key is "bidding-main".
                        String currentPlacementKey = "bidding-" + currentPlacementGroup;
                        boolean isAdmobPlay = currentPlacementKey.equals(unitID);
                        //获取当前竞价信息
                        Map<String, JSONArray> interstitialConfig = (Map) AdsSettings.getPlacementConfig().get("interstitial");
                        if (interstitialConfig != null) {
                            JSONArray jsonArray = interstitialConfig.get(currentPlacementGroup);
                            if (jsonArray != null) {
                                // currentWin turns false only when the group has interstitial
                                // bidding config and no stored winner; with no config it stays
                                // true.
                                if (AdsSettings.getBiddingWinners().get(currentPlacementKey) == null) {
                                    currentWin = false;
                                }
                            }
                        }

                        SdkSession.logInfo("插屏广告播放关闭---bidding竞价是胜利：" + currentWin + "---adUnitId：" + unitID + "---curPlacementGroup：" + currentPlacementGroup);

                        // The winner is cleared and a new auction starts when the bidding unit
                        // itself was dismissed, or when the group has config but no winner;
                        // dismissing another unit while a winner is stored leaves bidding
                        // unchanged.
                        if (isAdmobPlay || !currentWin) {
                            AdsSettings.getBiddingWinners().remove(currentPlacementKey);
                            JDBiddingManager.getInstance().startAuction(interstitial.getActivity().getApplicationContext(), currentPlacementGroup, "interstitial", null);
                        }

                        break;
                    }
                }


            }
        };
    }
}
