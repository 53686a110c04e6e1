// Stand-in for the ad network's bidding: an auction for a placement group takes the bidders the ad
// settings list under "placement_config" {adType: {group: [{network, price}]}} and stores the
// highest bid's network as the winner under "bidding-" + group; no bidders, no winner.
package com.dorrelor.mobileads;

import android.content.Context;

import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class JDBiddingManager {
    private static final JDBiddingManager instance = new JDBiddingManager();

    public static JDBiddingManager getInstance() {
        return instance;
    }

    /** The caller passes no listener; the result is read from AdsSettings.getBiddingWinners(). */
    public void startAuction(Context context, String placementGroup, String adType, Object listener) {
        Map<String, JSONArray> groups = (Map) AdsSettings.getPlacementConfig().get(adType);
        JSONArray bidders = groups == null ? null : groups.get(placementGroup);
        JSONObject best = null;
        for (int i = 0; bidders != null && i < bidders.length(); i++) {
            JSONObject bid = bidders.optJSONObject(i);
            if (bid != null && (best == null || bid.optDouble("price") > best.optDouble("price"))) {
                best = bid;
            }
        }
        if (best != null) {
            AdsSettings.getBiddingWinners().put("bidding-" + placementGroup, best.optString("network"));
        }
        SdkSession.logInfo("JDBiddingManager---auction " + placementGroup + " winner:" + (best == null ? null : best.optString("network")));
    }
}
