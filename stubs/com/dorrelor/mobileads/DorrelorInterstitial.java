// Stand-in for the ad network's interstitial ad unit (com.dorrelor.mobileads.DorrelorInterstitial).
// A load fills only when the ad settings (com.jlog.AdsSettings) list the unit as "interstitial" and
// reports NO_FILL otherwise; a filled unit waits in AdsSettings.pendingAdUnits(). Showing it plays
// the ad at once: shown, then dismissed (the user closing it).
package com.dorrelor.mobileads;

import android.app.Activity;

import com.jlog.AdsSettings;
import com.jlog.SdkSession;

public class DorrelorInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(DorrelorInterstitial interstitial);

        void onInterstitialFailed(DorrelorInterstitial interstitial, DorrelorErrorCode errorCode);

        void onInterstitialShown(DorrelorInterstitial interstitial);

        void onInterstitialClicked(DorrelorInterstitial interstitial);

        void onInterstitialDismissed(DorrelorInterstitial interstitial);
    }

    /** The view the ad plays in. */
    public static class InterstitialView {
        public AdViewController mAdViewController;
    }

    /** The game's listener. */
    public static InterstitialAdListener defaultListener;

    public final InterstitialView mInterstitialView = new InterstitialView();
    private final Activity activity;
    private final String adUnitId;
    InterstitialAdListener listener;
    private boolean insideObject;
    private String currentTryToShowGameEntry;
    private AdResponse lastAdResponse;

    public DorrelorInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInsideObject(boolean insideObject) {
        this.insideObject = insideObject;
    }

    public void setInterstitialAdListenerButNotCacheToMap(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInManager() {
        if (!AdsSettings.isListed(adUnitId, "interstitial")) {
            SdkSession.logDebug("DorrelorInterstitial---no fill:" + adUnitId);
            if (listener != null) {
                listener.onInterstitialFailed(this, DorrelorErrorCode.NO_FILL);
            }
            return;
        }
        lastAdResponse = new AdResponse(adUnitId);
        mInterstitialView.mAdViewController = new AdViewController(lastAdResponse);
        AdsSettings.pendingAdUnits().add(adUnitId);
        SdkSession.reportLoadSuccess("interstitial", adUnitId, lastAdResponse);
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    /** False when no filled ad waits; otherwise the ad is shown and then dismissed. */
    public boolean showInManager() {
        if (lastAdResponse == null || !AdsSettings.pendingAdUnits().contains(adUnitId)) {
            return false;
        }
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void setCurrentTryToShowGameEntry(String entry) {
        this.currentTryToShowGameEntry = entry;
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public AdResponse getLastAdResponse() {
        return lastAdResponse;
    }

    public Activity getActivity() {
        return activity;
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        defaultListener = listener;
    }

    public static void ShowInterstitial(String entry) {
        JDInterstitalManager.showTargetAdunit(entry, AdsSettings.unitForEntry(entry, "interstitial"));
    }

    public static boolean hasInterstitial(String entry) {
        String adUnitId = AdsSettings.unitForEntry(entry, "interstitial");
        return adUnitId != null && JDInterstitalManager.cacheMap.containsKey(adUnitId);
    }
}
