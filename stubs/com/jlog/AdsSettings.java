// Stand-in for the ad network's settings service (com.jlog.AdsSettings) and its display counters.
// SETTING: the system property "ads.settings" names a local JSON file (or holds the JSON itself when
// it starts with '{'); it is read on first use and again on each Dorrelor.getAbSettingFromServer.
// Keys: "ad_units" [{id, type: interstitial|reward|banner|native, network, entries[], adStyle,
// reward_label, reward_amount}], "interact" {entry: [{network, extras{}}]}, "blocked_entries",
// "forbidden_entries", "placement_groups" {group: [unit ids]}, "placement_config" {adType: {group:
// [{network, price}]}}, "configs" {key: value}, "online_params" {key: value}, "track_dismiss", "ads_host", "model_ver".
package com.jlog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdsSettings {
    public static final String PROPERTY = "ads.settings";

    public static final Set<String> blockedEntries = new HashSet<>();
    public static final Set<String> forbiddenEntries = new HashSet<>();
    public static boolean trackDismiss = true;
    public static long lastDismissTime;
    public static String rpKey;
    public static String adsHost;
    public static String adsModelVer;

    /** Counters: recordEvent by "type" or "type_network", markShown by "entry/placementId", closes by unit. */
    public static final Map<String, Integer> eventCounts = new HashMap<>();
    public static final Map<String, Integer> shownCounts = new HashMap<>();
    public static final Map<String, Integer> videoCloses = new HashMap<>();

    private static JSONObject settings;
    /** Ad units the network has filled and that wait to be shown. */
    private static final Set<String> pending = new LinkedHashSet<>();
    private static final Map<String, String> biddingWinners = new HashMap<>();

    public static synchronized JSONObject settings() {
        if (settings == null) {
            load();
        }
        return settings;
    }

    /** Reads the settings named by the property; filled units, winners and counters stay. */
    public static synchronized void load() {
        String source = System.getProperty(PROPERTY);
        JSONObject json = new JSONObject();
        try {
            if (source != null) {
                json = new JSONObject(source.trim().startsWith("{") ? source
                        : new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            SdkSession.logError("AdsSettings---cannot read " + PROPERTY + ": " + e);
        }
        settings = json;
        fill(blockedEntries, json.optJSONArray("blocked_entries"));
        fill(forbiddenEntries, json.optJSONArray("forbidden_entries"));
        trackDismiss = json.optBoolean("track_dismiss", true);
        adsModelVer = json.optString("model_ver", null);
    }

    private static void fill(Set<String> set, JSONArray array) {
        fill(set, array, true);
    }

    private static List<JSONObject> units() {
        List<JSONObject> units = new ArrayList<>();
        JSONArray array = settings().optJSONArray("ad_units");
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                units.add(array.optJSONObject(i));
            }
        }
        return units;
    }

    /** The settings' entry for an ad unit id, or null when the settings do not list it. */
    public static JSONObject unit(String adUnitId) {
        for (JSONObject unit : units()) {
            if (unit.optString("id").equals(adUnitId)) {
                return unit;
            }
        }
        return null;
    }

    public static boolean isListed(String adUnitId, String type) {
        JSONObject unit = unit(adUnitId);
        return unit != null && type.equals(unit.optString("type"));
    }

    /** A listed unit without an "adStyle": a native unit of the fixed window, not one the game loads by style. */
    public static boolean isWindowUnit(String adUnitId) {
        JSONObject unit = unit(adUnitId);
        return unit != null && unit.optString("adStyle").isEmpty();
    }

    public static String networkOf(String adUnitId) {
        JSONObject unit = unit(adUnitId);
        return unit == null ? null : unit.optString("network", null);
    }

    /** The listed units of this type, in the settings' order. */
    public static List<String> unitIds(String type) {
        List<String> ids = new ArrayList<>();
        for (JSONObject unit : units()) {
            if (type.equals(unit.optString("type"))) {
                ids.add(unit.optString("id"));
            }
        }
        return ids;
    }

    /** The first filled unit of this type serving the entry (a unit without "entries" serves all). */
    public static String unitForEntry(String entry, String type) {
        for (JSONObject unit : units()) {
            JSONArray entries = unit.optJSONArray("entries");
            if (type.equals(unit.optString("type")) && pending.contains(unit.optString("id"))
                    && (entries == null || contains(entries, entry))) {
                return unit.optString("id");
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static Set<String> pendingAdUnits() {
        return pending;
    }

    /** The given unit when it is filled and of this type, else another filled unit of the type, else null. */
    public static String getAvailableAdUnit(String adUnitId, String type) {
        if (adUnitId != null && pending.contains(adUnitId) && isListed(adUnitId, type)) {
            return adUnitId;
        }
        for (String unit : pending) {
            if (isListed(unit, type)) {
                return unit;
            }
        }
        return null;
    }

    public static void markVideoClosed(String adUnitId) {
        pending.remove(adUnitId);
        count(videoCloses, adUnitId);
    }

    public static void recordEvent(String type, String networkType) {
        count(eventCounts, networkType == null ? type : type + "_" + networkType);
    }

    private static void count(Map<String, Integer> counts, String key) {
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
    }

    public static List<AdInfo> getPlacements(String entry) {
        List<AdInfo> ads = new ArrayList<>();
        JSONObject interact = settings().optJSONObject("interact");
        JSONArray array = interact == null || entry == null ? null : interact.optJSONArray(entry);
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(new AdInfo(array.optJSONObject(i)));
        }
        return ads;
    }

    /** The entry's ads, those shown least often for it first (ties keep the settings' order). */
    public static ArrayList<AdInfo> selectAds(String entry, List<AdInfo> placements) {
        ArrayList<AdInfo> ads = new ArrayList<>(placements);
        final Map<AdInfo, Integer> shown = new HashMap<>();
        for (AdInfo ad : ads) {
            Integer n = shownCounts.get(entry + "/" + placementId(ad));
            shown.put(ad, n == null ? 0 : n);
        }
        ads.sort((a, b) -> shown.get(a) - shown.get(b));
        return ads;
    }

    private static String placementId(AdInfo ad) {
        try {
            return new JSONObject(ad.getExtras().getString("x-custom-event-class-data")).optString("placementid");
        } catch (Exception e) {
            return null;
        }
    }

    public static void markShown(String entry, String placementId) {
        count(shownCounts, entry + "/" + placementId);
    }

    public static Map<String, Set<String>> getPlacementGroups() {
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        JSONObject json = settings().optJSONObject("placement_groups");
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String group = it.next();
            Set<String> ids = new LinkedHashSet<>();
            fill(ids, json.optJSONArray(group));
            groups.put(group, ids);
        }
        return groups;
    }

    /** adType -> (placement group -> bidders [{network, price}]). */
    public static Map<String, Object> getPlacementConfig() {
        Map<String, Object> config = new HashMap<>();
        JSONObject json = settings().optJSONObject("placement_config");
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String adType = it.next();
            JSONObject groups = json.optJSONObject(adType);
            Map<String, JSONArray> byGroup = new HashMap<>();
            for (Iterator<String> g = groups == null ? null : groups.keys(); g != null && g.hasNext(); ) {
                String group = g.next();
                byGroup.put(group, groups.optJSONArray(group));
            }
            config.put(adType, byGroup);
        }
        return config;
    }

    /** "bidding-" + placement group -> winning network. */
    public static Map<String, String> getBiddingWinners() {
        return biddingWinners;
    }

    /** The native units as {adUnitId, adStyle}, in the settings' order. */
    public static ArrayList<Map<String, String>> getAdUnitConfigs() {
        ArrayList<Map<String, String>> configs = new ArrayList<>();
        for (JSONObject unit : units()) {
            if ("native".equals(unit.optString("type"))) {
                Map<String, String> config = new HashMap<>();
                config.put("adUnitId", unit.optString("id"));
                config.put("adStyle", unit.optString("adStyle"));
                configs.add(config);
            }
        }
        return configs;
    }

    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {
        return getAdUnitConfigs();
    }

    /** Entries named by filled units, comma separated. */
    public static String getAvailableEntry() {
        Set<String> entries = new LinkedHashSet<>();
        for (JSONObject unit : units()) {
            if (pending.contains(unit.optString("id"))) {
                fill(entries, unit.optJSONArray("entries"), false);
            }
        }
        entries.removeAll(blockedEntries);
        return String.join(",", entries);
    }

    private static void fill(Set<String> set, JSONArray array, boolean clear) {
        if (clear) {
            set.clear();
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
    }

    public static void RP(String host) {
        adsHost = host;
    }

    public static void resetAdsHost(boolean forceOnline) {
        adsHost = forceOnline ? settings().optString("ads_host", null) : null;
    }

    public static void resetAdsModelVer() {
        adsModelVer = null;
    }
}
