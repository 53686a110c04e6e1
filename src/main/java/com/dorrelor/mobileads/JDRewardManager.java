/*
 * Passes rewarded video events to one static game listener. setLoadVideoListener installs a
 * listener on DorrelorRewardedVideoManager that forwards clicks, starts, playback errors, closes
 * and completions to the game listener, while the manager's load success and failure callbacks are
 * dropped. loadRewardedVideo instead reports load results itself, based on whether AdsSettings
 * offers an available reward unit. setGameVideoListener has to be called first, otherwise events
 * are only logged.
 */
package com.dorrelor.mobileads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrelor.common.DorrelorReward;
import com.dorrelor.common.MediationSettings;
import com.dorrelor.common.util.ReflectionTarget;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.Set;

public class JDRewardManager {
    /**
     * Shared by every static method; each setGameVideoListener call replaces it, and it may be
     * null.
     */
    private static DorrelorRewardedVideoListener gameListener;

    /**
     * Loads through the manager with no request parameters and one anonymous MediationSettings
     * whose hashCode simply defers to the superclass.
     */
    @ReflectionTarget
    public static void ManagerLoadRewardedVideo(String adUnitId){
        DorrelorRewardedVideoManager.loadVideo(adUnitId,null,new MediationSettings() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    /**
     * Starts no load. Success is reported at once when getAvailableAdUnit returns a non-empty id,
     * and NO_FILL otherwise, both under the caller's adUnitId rather than the returned id.
     * requestParameters and mediationSettings are not read.
     */
    public static void loadRewardedVideo(@Nullable String adUnitId,
                                         @Nullable DorrelorRewardedVideoManager.RequestParameters requestParameters,
                                         @Nullable MediationSettings... mediationSettings) {
        String fixedPlacementId = AdsSettings.getAvailableAdUnit(adUnitId, "reward");

        if (gameListener != null) {
            if (fixedPlacementId != null && fixedPlacementId.length() > 0) {
                gameListener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                gameListener.onRewardedVideoLoadFailure(adUnitId, DorrelorErrorCode.NO_FILL);
            }
        } else {
            // With no game listener the load result goes nowhere beyond this debug log.
            SdkSession.logDebug("loadRewardedVideo---gameRewardedVideoListener is null");
        }
    }

    public static void setGameVideoListener(DorrelorRewardedVideoListener listener) {
        gameListener = listener;
    }



    /**
     * Replaces the manager's video listener; each callback reads gameListener when it fires, so a
     * later setGameVideoListener takes effect without reinstalling.
     */
    public static void setLoadVideoListener() {
        SdkSession.logInfo("JDRewardManager---setLoadVideoListener ");

        DorrelorRewardedVideoManager.setVideoListener(new DorrelorRewardedVideoListener() {
            // Left empty so manager load results never reach the game; loadRewardedVideo reports
            // loads instead.
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String placementId) {
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String placementId, @NonNull DorrelorErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String placementId) {
                // An exception thrown by the game listener is caught and logged here, so it does
                // not reach the manager.
                try{
                    SdkSession.logInfo("JDRewardManager---onRewardedVideoClicked");
                    if (gameListener != null) {
                        gameListener.onRewardedVideoClicked(placementId);
                        SdkSession.logInfo("onRewardedVideoClicked---finish");
                    } else {

                        SdkSession.logDebug("JDRewardManager---onRewardedVideoClicked---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e){

                    SdkSession.logDebug("JDRewardManager---onRewardedVideoClicked---Error");
                }
            }

            // Start, playback error and close events follow the same forward-then-log pattern as
            // clicks.
            @Override
            public void onRewardedVideoStarted(@NonNull String placementId) {

                try{
                    SdkSession.logInfo("JDRewardManager---onRewardedVideoStarted");
                    if (gameListener != null) {
                        gameListener.onRewardedVideoStarted(placementId);
                        SdkSession.logInfo("onRewardedVideoStarted---finish");
                    } else {

                        SdkSession.logDebug("JDRewardManager---onRewardedVideoStarted---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e){

                    SdkSession.logDebug("JDRewardManager---onRewardedVideoStarted---Error");
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String placementId, @NonNull DorrelorErrorCode errorCode) {
                try{
                    SdkSession.logInfo("JDRewardManager---onRewardedVideoPlaybackError");
                    if (gameListener != null) {
                        gameListener.onRewardedVideoPlaybackError(placementId, errorCode);
                        SdkSession.logInfo("onRewardedVideoPlaybackError---finish");
                    } else {

                        SdkSession.logDebug("JDRewardManager---onRewardedVideoPlaybackError---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e){

                    SdkSession.logDebug("JDRewardManager---onRewardedVideoPlaybackError---Error");
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String placementId) {
                try{
                    SdkSession.logInfo("JDRewardManager---onRewardedVideoClosed");
                    if (gameListener != null) {
                        gameListener.onRewardedVideoClosed(placementId);
                        SdkSession.logInfo("onRewardedVideoClosed---finish");
                    } else {
                        SdkSession.logDebug("JDRewardManager---onRewardedVideoClosed---gameRewardedVideoListener is null");
                    }
                    // markVideoClosed runs on both the normal path and in the catch, so the close
                    // is recorded even when the game listener throws.
                    AdsSettings.markVideoClosed(placementId);
                }
                catch (Exception e){
                    SdkSession.logDebug("JDRewardManager---onRewardedVideoClosed---Error:" + e.toString());
                    AdsSettings.markVideoClosed(placementId);
                }
            }

            // The whole set of placement ids and the reward are passed to the game as received.
            @Override
            public void onRewardedVideoCompleted(
                    @NonNull Set<String> placementIds, @NonNull DorrelorReward reward) {
                try{
                    SdkSession.logInfo("JDRewardManager---onRewardedVideoCompleted");
                    if (gameListener != null) {
                        gameListener.onRewardedVideoCompleted(placementIds,reward);
                        SdkSession.logInfo("onRewardedVideoCompleted---call back to game success");
                    } else {
                        SdkSession.logDebug("JDRewardManager---onRewardedVideoCompleted---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e){
                    SdkSession.logDebug("JDRewardManager---onRewardedVideoCompleted---Error");
                }
            }
        });
    }
}
