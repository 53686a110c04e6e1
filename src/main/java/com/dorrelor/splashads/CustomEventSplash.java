/*
 * Defines the contract a splash ad adapter implements: it is handed a container through show and
 * loads with a string config, then reports load, display, click, failure and dismissal through the
 * listener.
 */
package com.dorrelor.splashads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class CustomEventSplash {
    protected abstract void loadSplash(final Context context, Map<String, String> config, CustomEventSplash.CustomEventSplashListener listener);
    protected abstract void show(FrameLayout mSplashContainer);

    public interface CustomEventSplashListener {
        void onSplashDismissed();
        void onSplashFailed(int errorCode, String errorMessage);
        void onSplashLoaded(View view);
        void onSplashShow();
        void onSplashClicked();
    }
}
