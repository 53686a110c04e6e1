/*
 * Callbacks for native ad events keyed by the game entry; load success and dismissal pass the ad
 * view, with overloads that also pass the unit id.
 */
package com.fentelor;

import android.view.View;

import com.base.IPublic;

public interface FentelorSDKNativeAdListener extends IPublic {
    public void onNativeAdLoadSuccess(String entry, View view);

    public void onNativeAdLoadSuccess(String entry, View view, String unitId);

    public void onNativeAdDismissed(String entry, View view);

    public void onNativeAdDismissed(String entry, View view, String unitId);

    public void onNativeAdClicked(String entry);

    public void onNativeAdDidShown(String entry);


}
