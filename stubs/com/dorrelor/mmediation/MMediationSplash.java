// Stand-in for the ad network's mmediation splash adapter (a CustomEventSplash created by class
// name from the splash config's "custom-event-class-name"). It fills when the config names a code
// id ("codeid") and reports no fill otherwise. Its ad is a plain view: shown when the view reaches
// a window, clicked on a click, dismissed when its countdown ends.
package com.dorrelor.mmediation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrelor.mobileads.DorrelorErrorCode;
import com.dorrelor.splashads.CustomEventSplash;

import java.util.Map;

public class MMediationSplash extends CustomEventSplash {
    static final long COUNTDOWN_MS = 5000L;

    @Override
    protected void loadSplash(Context context, Map<String, String> config, final CustomEventSplashListener listener) {
        if (TextUtils.isEmpty(config.get("codeid"))) {
            listener.onSplashFailed(DorrelorErrorCode.NO_FILL.getIntCode(), DorrelorErrorCode.NO_FILL.toString());
            return;
        }
        View splashView = new View(context);
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                listener.onSplashDismissed();
            }
        };
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashClicked();
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onSplashShow();
                v.postDelayed(dismiss, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(dismiss);
            }
        });
        listener.onSplashLoaded(splashView);
    }

    @Override
    protected void show(FrameLayout splashContainer) {
        // The view is shown full-screen by SplashActivity; the container is not used.
    }
}
