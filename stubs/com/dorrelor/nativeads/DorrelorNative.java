// Stand-in for the ad network's native ad unit com.dorrelor.nativeads.DorrelorNative. A request
// fills only when the ad settings (com.jlog.AdsSettings) list this ad unit id as native,
// and reports NETWORK_NO_FILL otherwise. The static game-facing calls hand on to JDNativeManager;
// hasNativeAd and showNativeAdFixed choose among the fixed window's units (those without an adStyle)
// only, since only they have a container.
package com.dorrelor.nativeads;

import android.app.Activity;

import com.dorrelor.mobileads.AdResponse;
import com.fentelor.FentelorSDKNativeAdListener;
import com.jlog.AdsSettings;

import java.util.LinkedHashMap;
import java.util.Map;

public class DorrelorNative {
    public interface DorrelorNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public static FentelorSDKNativeAdListener nativeAdListener;
    // The latest unit made for each ad unit id, in order of creation.
    private static final Map<String, DorrelorNative> units = new LinkedHashMap<>();

    private final Activity activity;
    private final String adUnitId;
    private final DorrelorNativeNetworkListener networkListener;
    private String currentTryToShowGameEntry;
    private NativeAd nativeAd;

    public DorrelorNative(Activity activity, String adUnitId, DorrelorNativeNetworkListener networkListener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.networkListener = networkListener;
        units.remove(adUnitId);
        units.put(adUnitId, this);
    }

    public void makeRequest() {
        if (AdsSettings.isListed(adUnitId, "native")) {
            nativeAd = new NativeAd(activity, new AdResponse(adUnitId));
            networkListener.onNativeLoad(nativeAd);
        } else {
            nativeAd = null;
            networkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        }
    }

    public AdResponse getAdResponse() {
        return nativeAd == null ? null : nativeAd.getAdResponse();
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public void setCurrentTryToShowGameEntry(String entry) {
        this.currentTryToShowGameEntry = entry;
    }

    public static void setGameNativeListener(FentelorSDKNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public static boolean hasNativeAd(String entry) {
        return loadedUnit(entry) != null;
    }

    public static void showNativeAdFixed(String entry, int position, float margin) {
        DorrelorNative unit = loadedUnit(entry);
        if (unit != null) {
            JDNativeManager.showTargetAdUnit(entry, unit.adUnitId, position, margin);
        }
    }

    public static void closeNativeAd(String entry) {
        JDNativeManager.closeTargetAdUnit(entry, false);
    }

    public static void closeNativeAd(String entry, String adStyle) {
        JDNativeManager.closeTargetAdUnit(entry, false, adStyle);
    }

    // The loaded window unit last set to this entry, else the last loaded window unit.
    private static DorrelorNative loadedUnit(String entry) {
        DorrelorNative match = null;
        DorrelorNative last = null;
        for (DorrelorNative unit : units.values()) {
            if (unit.nativeAd != null && AdsSettings.isWindowUnit(unit.adUnitId)) {
                last = unit;
                if (entry != null && entry.equals(unit.currentTryToShowGameEntry)) {
                    match = unit;
                }
            }
        }
        return match != null ? match : last;
    }
}
