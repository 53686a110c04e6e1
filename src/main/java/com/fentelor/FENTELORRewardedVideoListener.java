package com.fentelor;

import com.base.IPublic;
import com.dorrelor.mobileads.DorrelorRewardedVideoListener;

/**
 * The game's rewarded video callbacks: those of the ad layer, which hands the listener on as it is.
 */
public interface FENTELORRewardedVideoListener extends DorrelorRewardedVideoListener, IPublic {
}
