// Stand-in for the ad network's banner: shows the first "banner" unit the ad settings
// (com.jlog.AdsSettings) list as a plain view at the bottom (position 0) or top of the activity in
// front (Dorrelor.currentActivity); nothing is shown without a listed unit or an activity.
package com.dorrelor.mobileads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrelor.common.Dorrelor;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.List;

public class JDBannerManager {
    static View bannerView;
    private static AdResponse adResponse;

    public static void showBanner(int position) {
        List<String> units = AdsSettings.unitIds("banner");
        Activity activity = Dorrelor.currentActivity;
        if (units.isEmpty() || activity == null) {
            SdkSession.logError("JDBannerManager---no banner unit or activity");
            return;
        }
        dismissBanner();
        bannerView = new View(activity);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bannerView,
                new FrameLayout.LayoutParams(-1, height, position == 0 ? Gravity.BOTTOM : Gravity.TOP));
        adResponse = new AdResponse(units.get(0));
        SdkSession.reportLoadSuccess("banner", adResponse.getAdUnitId(), adResponse);
    }

    public static void dismissBanner() {
        if (bannerView == null) {
            return;
        }
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        SdkSession.reportAdClosed("banner", adResponse.getAdUnitId(), null, adResponse);
    }
}
