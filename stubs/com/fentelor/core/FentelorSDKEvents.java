// Stand-in for the platform SDK's game event service: the events are not sent anywhere, each is
// kept in order as {name, parameters}.
package com.fentelor.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FentelorSDKEvents {
    public static final List<Map.Entry<String, Map<String, String>>> logged = new ArrayList<>();

    private static synchronized void log(String name, Map<String, String> params) {
        logged.add(new AbstractMap.SimpleEntry<>(name, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
    }

    private static Map<String, String> level(String levelID) {
        Map<String, String> params = new HashMap<>();
        params.put("level", levelID);
        return params;
    }

    public static void logCustomEvent(String eventName, Map<String, String> propertyMap) {
        log(eventName, propertyMap);
    }

    public static void logStartLevel(String levelID) {
        log("level_start", level(levelID));
    }

    public static void logFinishLevel(String levelID) {
        log("level_finish", level(levelID));
    }

    public static void logUnlockLevel(String levelID) {
        log("level_unlock", level(levelID));
    }

    public static void logSkipLevel(String levelID) {
        log("level_skip", level(levelID));
    }

    public static void logPlayerInfo(String playerID, String playerName, int gender, String playerLevel, String religion) {
        Map<String, String> params = new HashMap<>();
        params.put("player_id", playerID);
        params.put("player_name", playerName);
        params.put("gender", String.valueOf(gender));
        params.put("player_level", playerLevel);
        params.put("religion", religion);
        log("player_info", params);
    }

    public static void logSkinUsed(String skinName) {
        Map<String, String> params = new HashMap<>();
        params.put("skin", skinName);
        log("skin_used", params);
    }

    public static void logAdEntrancePresent(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("entrance", keyword);
        log("ad_entrance_present", params);
    }
}
