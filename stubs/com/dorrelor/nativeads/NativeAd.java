// Stand-in for the ad network's loaded native ad com.dorrelor.nativeads.NativeAd: holds a
// BaseNativeAd whose plain view is tracked for its impression; a click on the view is reported.
package com.dorrelor.nativeads;

import android.content.Context;
import android.view.View;

import com.dorrelor.mobileads.AdResponse;

public class NativeAd {
    public interface DorrelorNativeEventListener {
        void onImpression(View view);

        void onClose(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private final AdResponse adResponse;
    private final ImpressionTracker impressionTracker;
    private DorrelorNativeEventListener eventListener;

    NativeAd(Context context, AdResponse adResponse) {
        this.adResponse = adResponse;
        this.baseNativeAd = new BaseNativeAd(context, this);
        this.impressionTracker = new ImpressionTracker(context);
        this.impressionTracker.addView(baseNativeAd.getNativeAdView(), baseNativeAd);
        baseNativeAd.getNativeAdView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setDorrelorNativeEventListener(DorrelorNativeEventListener listener) {
        this.eventListener = listener;
    }

    void onImpression(View view) {
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }
}
