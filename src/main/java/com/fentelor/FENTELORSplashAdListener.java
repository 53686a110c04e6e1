/*
 * Callbacks a game gets as a splash ad loads, fails with a code and message, shows, is clicked and
 * is dismissed.
 */
package com.fentelor;

import com.base.IPublic;

public interface FENTELORSplashAdListener extends IPublic {
    public void onSplashDismissed();

    public void onSplashFailed(int errorCode, String errorMessage);

    public void onSplashLoaded();

    public void onSplashShow();

    public void onSplashClicked();
}
