// Stand-in for the ad network's base native ad (the type NativeAd.getBaseNativeAd() returns): its
// ad view is a plain view, and it records its impression through the project's ImpressionTracker.
package com.dorrelor.nativeads;

import android.content.Context;
import android.view.View;

public class BaseNativeAd implements ImpressionInterface {
    private final NativeAd nativeAd;
    private final View nativeAdView;
    private boolean impressionRecorded;

    BaseNativeAd(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.nativeAdView = new View(context);
        // A plain view has no content to size it, so it gets the height of a small ad.
        this.nativeAdView.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public View getNativeAdView() {
        return nativeAdView;
    }

    @Override
    public boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    @Override
    public void setImpressionRecorded() {
        impressionRecorded = true;
    }

    @Override
    public int getImpressionMinPercentageViewed() {
        return 50;
    }

    @Override
    public Integer getImpressionMinVisiblePx() {
        return null;
    }

    @Override
    public int getImpressionMinTimeViewed() {
        return 1000;
    }

    @Override
    public void recordImpression(View view) {
        nativeAd.onImpression(view);
    }
}
