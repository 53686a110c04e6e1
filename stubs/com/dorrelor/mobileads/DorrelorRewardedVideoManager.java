// Stand-in for the ad network's rewarded video manager. A load fills only when the ad settings
// (com.jlog.AdsSettings) list the unit as "reward" and reports NO_FILL otherwise; a filled unit waits
// in AdsSettings.pendingAdUnits(). Showing a filled unit plays it at once: started, completed with the
// unit's reward ("reward_label", "reward_amount"), closed.
package com.dorrelor.mobileads;

import com.dorrelor.common.DorrelorReward;
import com.dorrelor.common.MediationSettings;
import com.jlog.AdsSettings;

import org.json.JSONObject;

import java.util.Collections;

public class DorrelorRewardedVideoManager {
    public static class RequestParameters {
    }

    static DorrelorRewardedVideoListener videoListener;

    public static void setVideoListener(DorrelorRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void loadVideo(String adUnitId, RequestParameters requestParameters, MediationSettings... mediationSettings) {
        boolean filled = AdsSettings.isListed(adUnitId, "reward");
        if (filled) {
            AdsSettings.pendingAdUnits().add(adUnitId);
        }
        if (videoListener != null) {
            if (filled) {
                videoListener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                videoListener.onRewardedVideoLoadFailure(adUnitId, DorrelorErrorCode.NO_FILL);
            }
        }
    }

    static void showVideo(String adUnitId) {
        if (videoListener == null) {
            return;
        }
        if (adUnitId == null || !AdsSettings.pendingAdUnits().contains(adUnitId)) {
            videoListener.onRewardedVideoPlaybackError(adUnitId, DorrelorErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        JSONObject unit = AdsSettings.unit(adUnitId);
        videoListener.onRewardedVideoStarted(adUnitId);
        videoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId),
                new DorrelorReward(unit.optString("reward_label"), unit.optInt("reward_amount")));
        videoListener.onRewardedVideoClosed(adUnitId);
    }
}
