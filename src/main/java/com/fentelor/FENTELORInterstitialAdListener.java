package com.fentelor;

import com.base.IPublic;
import com.jlog.AdInfo;

/**
 * The game's interstitial callbacks, by entry; the info is what SdkSession.getAdResponseInfo
 * reports for the ad.
 */
public interface FENTELORInterstitialAdListener extends IPublic {
    public void onInterstitialLoaded(String entry, AdInfo info);

    public void onInterstitialFailed(String entry, int errorCode, String errorMessage);

    public void onInterstitialShown(String entry, AdInfo info);

    public void onInterstitialClicked(String entry, AdInfo info);

    public void onInterstitialDismissed(String entry, AdInfo info);
}
