// Stand-in for the ad network's AdViewController: holds the response of the ad it shows.
package com.dorrelor.mobileads;

public class AdViewController {
    public AdResponse mAdResponse;

    AdViewController(AdResponse adResponse) {
        this.mAdResponse = adResponse;
    }
}
