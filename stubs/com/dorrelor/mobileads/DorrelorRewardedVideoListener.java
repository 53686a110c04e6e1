// Stand-in for the ad network's rewarded video listener interface.
package com.dorrelor.mobileads;

import com.dorrelor.common.DorrelorReward;

import java.util.Set;

public interface DorrelorRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);

    void onRewardedVideoLoadFailure(String adUnitId, DorrelorErrorCode errorCode);

    void onRewardedVideoClicked(String adUnitId);

    void onRewardedVideoStarted(String adUnitId);

    void onRewardedVideoPlaybackError(String adUnitId, DorrelorErrorCode errorCode);

    void onRewardedVideoClosed(String adUnitId);

    void onRewardedVideoCompleted(Set<String> adUnitIds, DorrelorReward reward);
}
