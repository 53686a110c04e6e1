// Stand-in for the ad network's ad response: which ad unit filled, and from which network, as the
// ad settings (com.jlog.AdsSettings, "ad_units") list it.
package com.dorrelor.mobileads;

import com.jlog.AdsSettings;

public class AdResponse {
    private final String adUnitId;
    private final String networkType;

    public AdResponse(String adUnitId) {
        this.adUnitId = adUnitId;
        this.networkType = AdsSettings.networkOf(adUnitId);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }
}
