// Stand-in for the ad network's game-facing rewarded video calls: the game's listener goes to
// JDRewardManager, and an entry is served by the first filled "reward" unit the ad settings
// (com.jlog.AdsSettings) list for it.
package com.dorrelor.mobileads;

import com.fentelor.FENTELORRewardedVideoListener;
import com.jlog.AdsSettings;

public class DorrelorRewardedVideos {
    public static void setGameRewardedVideoListener(FENTELORRewardedVideoListener listener) {
        JDRewardManager.setGameVideoListener(listener);
        JDRewardManager.setLoadVideoListener();
    }

    public static void showRewardedVideo(String entry) {
        DorrelorRewardedVideoManager.showVideo(AdsSettings.unitForEntry(entry, "reward"));
    }

    public static boolean hasRewardedVideo(String entry) {
        return AdsSettings.unitForEntry(entry, "reward") != null;
    }
}
