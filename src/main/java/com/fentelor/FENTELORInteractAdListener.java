package com.fentelor;

import com.base.IPublic;

/**
 * Told which interact ad unit was shown.
 */
public interface FENTELORInteractAdListener extends IPublic {
    public void onInteractShown(String adUnitId);
}
