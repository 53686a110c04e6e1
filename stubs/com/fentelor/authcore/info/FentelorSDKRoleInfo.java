// Stand-in for the platform SDK's game role report.
package com.fentelor.authcore.info;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FentelorSDKRoleInfo {
    private final Map<String, String> values = new HashMap<>();

    public FentelorSDKRoleInfo(Context context, String playerID, String playerName, String serverID, String serverName, String clientID) {
        values.put("playerID", playerID);
        values.put("playerName", playerName);
        values.put("serverID", serverID);
        values.put("serverName", serverName);
        values.put("clientID", clientID);
    }

    public void setChapter(String chapter) {
        values.put("chapter", chapter);
    }

    public void setExt(Map<String, Number> ext) {
        for (Map.Entry<String, Number> entry : ext.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Map<String, String> toMap() {
        return values;
    }
}
