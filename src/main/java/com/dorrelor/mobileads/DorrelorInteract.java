/*
 * Static facade over the JDInteractManager singleton: it checks whether an interact ad exists for
 * an ad unit, shows it, and relays the manager's shown events to one externally set listener. The
 * listener sits in a static field that a registered wrapper reads each time an event fires.
 */
package com.dorrelor.mobileads;

import androidx.annotation.NonNull;

import com.dorrelor.common.Preconditions;
import com.dorrelor.common.util.ReflectionTarget;
import com.fentelor.FENTELORInteractAdListener;

public class DorrelorInteract {

    private static FENTELORInteractAdListener interactAdListener;

    @ReflectionTarget
    public static boolean hasInteractAd(final String adUnitId) {
        Preconditions.checkNotNull(adUnitId);
        return JDInteractManager.getInstance().hasInteract(adUnitId);
    }

    @ReflectionTarget
    public static void setInteractAdListener(FENTELORInteractAdListener listener) {
        interactAdListener = listener;
        JDInteractManager.getInstance().setInteractAdListener(new JDInteractManager.InteractAdListener() {
            @Override
            public void onInteractShown(String adUnitId) {
                // The field is read at event time, so setting a null listener later silences
                // callbacks without unregistering the wrapper.
                if (interactAdListener != null) {
                    interactAdListener.onInteractShown(adUnitId);
                }
            }
        });
    }

    @ReflectionTarget
    public static void showInteract(@NonNull String adUnitId) {
        Preconditions.checkNotNull(adUnitId);
        JDInteractManager.getInstance().showInteract(adUnitId);
    }

}
