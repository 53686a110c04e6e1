// Stand-in for the ad network's com.jlog.AdInfo: one ad as the ad settings describe it (its network
// and extras), and what the game hears about a shown ad (SdkSession.getAdResponseInfo).
package com.jlog;

import org.json.JSONObject;

public class AdInfo {
    private final JSONObject json;

    public AdInfo(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public String getNetwork() {
        return json.optString("network", null);
    }

    /** Extras of the ad, e.g. "x-custom-event-class-data" of an interact ad or "adUnitId". */
    public JSONObject getExtras() {
        JSONObject extras = json.optJSONObject("extras");
        return extras != null ? extras : new JSONObject();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
