/*
 * Keeps static, per-ad-unit caches of native ad loaders, loaded ad views and overlay containers,
 * and drives two display flows. In the first, LoadNative requests an ad for a given id and caches
 * its view; showTargetAdUnit then places that view in a FrameLayout added as its own window
 * through the WindowManager, and the two-argument closeTargetAdUnit removes that window. In the
 * second, loadNative picks the id from the configured ad style and hands the loaded view to the
 * shared nativeAdListener; the three-argument close reports the close without touching any window.
 * showTargetAdUnit, loadNative, the three-argument close and LoadNative's close handler all
 * overwrite the shared currentAdUnitId, and the two-argument close acts on whichever id was set
 * last. showTargetAdUnit relies on the window manager and layout parameters that LoadNative sets
 * up.
 */
package com.dorrelor.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.base.util.ThreadUtil;
import com.dorrelor.common.util.ReflectionTarget;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDNativeManager {
    /**
     * The id the two-argument close acts on. It is null after loadNative or the three-argument
     * close finds no config matching the style.
     */
    private static String currentAdUnitId;
    /**
     * Only read and written through the accessors at the end of the class; nothing here uses it
     * for layout.
     */
    private static int nativeWidth = 0;
    private static Map<String, DorrelorNative> nativeAds = new HashMap<>();
    /**
     * Holds the loaded ad view per id. showTargetAdUnit displays it and the three-argument close
     * can remove it.
     */
    private static Map<String, View> nativeViews = new HashMap<>();
    /**
     * One container per id, created with the activity from the first LoadNative call for that id
     * and reused as the overlay window.
     */
    private static Map<String, FrameLayout> adContainers = new HashMap<>();
    private static WindowManager windowManager;
    /**
     * Shared by every container, so the gravity set by the latest show applies to the window being
     * added at that moment.
     */
    private static WindowManager.LayoutParams windowLayoutParams;
    /**
     * Each entry maps "adStyle" and "adUnitId". The list is filled from AdsSettings whenever
     * loadNative finds it empty.
     */
    private static ArrayList<Map<String, String>> adUnitConfigs = new ArrayList<>();

    @ReflectionTarget
    public static void LoadNative(final String adUnitId, Activity activity) {
        // The window manager and its parameters are created once, from the first activity passed
        // in, and reused for all later shows.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowLayoutParams = new WindowManager.LayoutParams();
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowLayoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal: the overlay takes no key focus, and touches
            // outside it pass to the windows behind.
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            // The window spans the full width and is only as tall as the ad; its vertical
            // placement comes from the gravity set in showTargetAdUnit.
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (!adContainers.containsKey(adUnitId)) {
            adContainers.put(adUnitId, new FrameLayout(activity));
        }
        DorrelorNative dorrelorNative = null;
        if (nativeAds == null) {
            nativeAds = new HashMap<>();
        }
        // A loader is built only on the first call for an id. Later calls reuse it and just issue
        // a new request, so its callbacks keep the listener created on that first call.
        if (nativeAds.containsKey(adUnitId)) {
            dorrelorNative = nativeAds.get(adUnitId);
        } else {
            dorrelorNative = new DorrelorNative(activity, adUnitId, new DorrelorNative.DorrelorNativeNetworkListener() {
                public void onNativeLoad(final NativeAd nativeAd) {
                    final View nativeAdView = nativeAd.getBaseNativeAd().getNativeAdView();
                    if (nativeAdView == null) {
                        SdkSession.logError("JDNativeManager---Fail to loadNativeAd---NativeAdView is not cached");
                        return;
                    }
                    // Each successful load replaces the cached view for this id, so a later show
                    // uses the newest ad.
                    JDNativeManager.nativeViews.put(adUnitId, nativeAdView);
                    SdkSession.reportLoadSuccess("native", adUnitId, nativeAd.getAdResponse());
                    nativeAd.setDorrelorNativeEventListener(new NativeAd.DorrelorNativeEventListener() {
                        public void onImpression(View view) {
                            DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                            if (DorrelorNative.nativeAdListener != null && dorrelorNative != null) {
                                DorrelorNative.nativeAdListener.onNativeAdDidShown(dorrelorNative.getCurrentTryToShowGameEntry());
                            }
                        }

                        public void onClose(View view) {
                            DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                            if (dorrelorNative != null) {
                                // Sets the shared id before closing because the two-argument close
                                // reads it. preload is false, so the close is reported and the
                                // listener is told.
                                JDNativeManager.currentAdUnitId = adUnitId;
                                JDNativeManager.closeTargetAdUnit(dorrelorNative.getCurrentTryToShowGameEntry(), false);
                            }
                        }

                        public void onClick(View view) {
                            DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                            if (DorrelorNative.nativeAdListener != null && dorrelorNative != null) {
                                DorrelorNative.nativeAdListener.onNativeAdClicked(dorrelorNative.getCurrentTryToShowGameEntry());
                            }
                        }
                    });
                }

                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // Nothing is cached on failure, so a view loaded earlier for this id stays
                    // available to show.
                    SdkSession.reportLoadFailure("native", adUnitId, nativeErrorCode, 1);
                }
            });
            nativeAds.put(adUnitId, dorrelorNative);
        }
        // A request is made on every call, including when an existing loader is reused.
        dorrelorNative.makeRequest();
        SdkSession.logInfo("JDNativeManager---LoadNative");
    }

    public static void showTargetAdUnit(final String gameEntry, final String adUnitId, final int position, final float margin) {
        // All view and window work is posted to the main thread, so the caller may be on any
        // thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                // Set before any checks, so even a show that fails makes later two-argument closes
                // target this id.
                JDNativeManager.currentAdUnitId = adUnitId;
                View nativeView = JDNativeManager.nativeViews.get(adUnitId);
                if (nativeView != null) {
                    final FrameLayout container = JDNativeManager.adContainers.get(adUnitId);
                    if (container != null) {
                        // An attached container means this unit is already showing, and the show
                        // is refused instead of adding it again.
                        if (ViewCompat.isAttachedToWindow(container)) {
                            SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitId + "---The container is attached to window");
                            return;
                        }
                        DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                        if (dorrelorNative != null) {
                            dorrelorNative.setCurrentTryToShowGameEntry(gameEntry);
                        }
                        FrameLayout.LayoutParams nativeViewLayoutParams;
                        // Reuses the layout parameters already on the view when it has them;
                        // otherwise it uses full width and wrap height.
                        if (nativeView.getLayoutParams() != null) {
                            nativeViewLayoutParams = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
                        } else {
                            nativeViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        }
                        try {
                            // Position 0 docks the window at the bottom and uses margin as the
                            // bottom margin; any other value docks it at the top. The float margin
                            // is truncated, so 12.7 becomes 12.
                            if (position == 0) {
                                JDNativeManager.windowLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                nativeViewLayoutParams.bottomMargin = (int) margin;
                            } else {
                                JDNativeManager.windowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                nativeViewLayoutParams.topMargin = (int) margin;
                            }
                            // Ten dp on each side, which is 20 px at density 2.0.
                            nativeViewLayoutParams.leftMargin = JDNativeManager.dp2px(container.getContext(), 10.0f);
                            nativeViewLayoutParams.rightMargin = JDNativeManager.dp2px(container.getContext(), 10.0f);
                            // Clearing first keeps the container holding only this ad view.
                            container.removeAllViews();
                            container.addView(nativeView, nativeViewLayoutParams);
                            // Adding the container as its own window shows the ad above the
                            // activity. Exceptions from the window manager are caught and logged,
                            // and the ad stays unshown.
                            JDNativeManager.windowManager.addView(container, JDNativeManager.windowLayoutParams);
                            SdkSession.logInfo("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitId + "---showNativeAdFixed---ad window added");
                            return;
                        } catch (Exception e) {
                            SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitId + "---showException:" + e.toString());
                            return;
                        }
                    }
                    // Reached when a view is cached but no container exists, for example when the
                    // view came from loadNative, which creates no container.
                    SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitId + "---The container is not cached");
                    return;
                }
                // No view is cached for the id: either no load has succeeded yet or a
                // three-argument close removed the view.
                SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + adUnitId + "---Fail to showNativeAdFixed---No cache");
            }
        });
    }

    /**
     * Closes whatever unit was last passed to showTargetAdUnit, matched in loadNative or closed
     * from its own ad view (LoadNative's onClose). With preload true, the window is removed
     * without a close report or dismiss callback.
     */
    public static void closeTargetAdUnit(final String gameEntry, final boolean preload) {
        // Reads currentAdUnitId only when this runs on the main thread, so a show or load that
        // happens in between changes which unit is closed.
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                FrameLayout container = JDNativeManager.adContainers.get(JDNativeManager.currentAdUnitId);
                if (container != null) {
                    // Only an attached container is removed; a unit that is loaded but not showing
                    // just logs.
                    if (ViewCompat.isAttachedToWindow(container)) {
                        try {
                            // The window is removed first, and reports follow only if removal did
                            // not throw.
                            JDNativeManager.windowManager.removeView(container);
                            DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(JDNativeManager.currentAdUnitId);
                            // The close report and the dismiss callback use the game entry stored
                            // by the last show of this unit.
                            if (!preload && dorrelorNative != null) {
                                SdkSession.reportAdClosed("native", JDNativeManager.currentAdUnitId, dorrelorNative.getCurrentTryToShowGameEntry(), dorrelorNative.getAdResponse());
                                if (DorrelorNative.nativeAdListener != null) {
                                    DorrelorNative.nativeAdListener.onNativeAdDismissed(dorrelorNative.getCurrentTryToShowGameEntry(), container);
                                }
                            }
                            SdkSession.logInfo("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + JDNativeManager.currentAdUnitId + "---ad window removed");
                            return;
                        } catch (Exception e) {
                            SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + JDNativeManager.currentAdUnitId + "---closeException:" + e.toString());
                            return;
                        }
                    }
                    SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + JDNativeManager.currentAdUnitId + "---The container is not attached to window");
                    return;
                }
                SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + JDNativeManager.currentAdUnitId + "---The " + JDNativeManager.currentAdUnitId + " Container is cached");
            }
        });
    }

    @ReflectionTarget
    public static int dp2px(Context context, float dipValue) {
        // Scales by screen density and adds 0.5 so the int cast rounds to the nearest value for
        // positive input: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((dipValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void loadNative(final String adStyle, final Activity activity, final String gameEntry) {
        // The config list is loaded once; if the result is empty, it is fetched again on the next
        // call.
        if (adUnitConfigs.isEmpty()) {
            adUnitConfigs = AdsSettings.getAdUnitConfigs();
        }
        // Cleared first so that a style with no match leaves the id null instead of keeping the
        // previous one.
        currentAdUnitId = null;
        Iterator<Map<String, String>> configIterator = adUnitConfigs.iterator();

        // The loop does not stop at the first match, so when several configs share a style, the
        // last one's id is used.
        while (configIterator.hasNext()) {
            Map<String, String> adUnitConfig = configIterator.next();
            if (adUnitConfig.get("adStyle").equals(adStyle)) {
                currentAdUnitId = adUnitConfig.get("adUnitId");
            }
        }
        SdkSession.logInfo("JDNativeManager--adUnitIdAdnStyle=" + adUnitConfigs);
        if (currentAdUnitId == null) {
            SdkSession.logInfo("JDNativeManager--adUnitID--null");
        } else {
            // Each call creates a new instance that replaces the one stored for this id. The
            // callbacks act on the id this request was made for, whatever currentAdUnitId is then.
            final String adUnitId = currentAdUnitId;
            DorrelorNative curNative = new DorrelorNative(activity, currentAdUnitId, new DorrelorNative.DorrelorNativeNetworkListener() {
                public void onNativeLoad(final NativeAd nativeAd) {
                    final View nativeAdView = nativeAd.getBaseNativeAd().getNativeAdView();
                    if (nativeAdView == null) {
                        SdkSession.logError("JDNativeManager---Fail to loadNativeAd---NativeAdView is not cached");
                    } else {
                        // Only the first view per id is cached. While a view is cached, later
                        // loads are neither reported nor passed to the listener, until the
                        // three-argument close removes the cached view.
                        if (!JDNativeManager.nativeViews.containsKey(adUnitId)) {

                            JDNativeManager.nativeViews.put(adUnitId, nativeAdView);
                            SdkSession.reportLoadSuccess("native", adUnitId, nativeAd.getAdResponse());
                            nativeAd.setDorrelorNativeEventListener(new NativeAd.DorrelorNativeEventListener() {
                                public void onImpression(View view) {
                                    DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                                    if (DorrelorNative.nativeAdListener != null && dorrelorNative != null) {
                                        DorrelorNative.nativeAdListener.onNativeAdDidShown(dorrelorNative.getCurrentTryToShowGameEntry());
                                    }
                                }

                                public void onClose(View view) {
                                    DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                                    if (dorrelorNative != null) {
                                        // Resolves the id again from this request's style instead
                                        // of using the captured id.
                                        JDNativeManager.closeTargetAdUnit(dorrelorNative.getCurrentTryToShowGameEntry(), false, adStyle);
                                    }
                                }

                                public void onClick(View view) {
                                    DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                                    if (DorrelorNative.nativeAdListener != null && dorrelorNative != null) {
                                        DorrelorNative.nativeAdListener.onNativeAdClicked(dorrelorNative.getCurrentTryToShowGameEntry());
                                    }

                                }
                            });
                            // Looks up the loader stored at the moment the view arrives, which is
                            // the one from the latest loadNative call for this id.
                            DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(adUnitId);
                            if (dorrelorNative != null) {
                                // Stores this request's game entry on that loader, so later
                                // impression, click and close callbacks report it.
                                dorrelorNative.setCurrentTryToShowGameEntry(gameEntry);
                            }

                            if (DorrelorNative.nativeAdListener != null && dorrelorNative != null) {
                                // The listener receives the ad view itself together with the
                                // style; this flow adds no window, so placing the view on screen
                                // is left to the listener.
                                DorrelorNative.nativeAdListener.onNativeAdLoadSuccess(dorrelorNative.getCurrentTryToShowGameEntry(), nativeAdView, adStyle);
                            }
                        }
                    }

                }

                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    SdkSession.reportLoadFailure("native", adUnitId, nativeErrorCode, 1);
                }
            });

            // Stored before the request starts, so the load callback can find the loader by id.
            nativeAds.put(currentAdUnitId, curNative);
            curNative.makeRequest();
            SdkSession.logInfo("JDNativeManager---LoadNative");
        }
    }

    public static void closeTargetAdUnit(final String gameEntry, final boolean preload, final String adStyle) {
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
                // Resolves the id from the style the same way loadNative does, with the last
                // matching config winning, and overwrites the shared id in the process.
                JDNativeManager.currentAdUnitId = null;
                Iterator<Map<String, String>> configIterator = JDNativeManager.adUnitConfigs.iterator();

                while (configIterator.hasNext()) {
                    Map<String, String> adUnitConfig = configIterator.next();
                    if (adUnitConfig.get("adStyle").equals(adStyle)) {
                        JDNativeManager.currentAdUnitId = adUnitConfig.get("adUnitId");
                    }
                }
                if (JDNativeManager.currentAdUnitId != null) {

                    // No window is removed here; this flow only reports the close and drops the
                    // cached view.
                    if (JDNativeManager.nativeViews.containsKey(JDNativeManager.currentAdUnitId)) {
                        View nativeView = JDNativeManager.nativeViews.get(JDNativeManager.currentAdUnitId);
                        DorrelorNative dorrelorNative = JDNativeManager.nativeAds.get(JDNativeManager.currentAdUnitId);
                        // With preload true, or with no loader for the id, nothing is reported and
                        // the cached view is kept.
                        if (!preload && dorrelorNative != null) {
                            SdkSession.reportAdClosed("native", JDNativeManager.currentAdUnitId, dorrelorNative.getCurrentTryToShowGameEntry(), dorrelorNative.getAdResponse());
                            if (DorrelorNative.nativeAdListener != null) {
                                DorrelorNative.nativeAdListener.onNativeAdDismissed(dorrelorNative.getCurrentTryToShowGameEntry(), nativeView, adStyle);
                                // The view leaves the cache only after a listener has been told,
                                // and that is what lets the next loadNative cache and report a
                                // fresh view.
                                JDNativeManager.nativeViews.remove(JDNativeManager.currentAdUnitId);
                            }
                        }
                    } else {
                        SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:" + JDNativeManager.currentAdUnitId + "---cacheView don't containsKey adUnitId");
                    }
                } else {
                    SdkSession.logError("JDNativeManager---gameEntry:" + gameEntry + "---adUnitID:null");
                }
            }
        });

    }

    /**
     * The value is only stored; no code in this class reads it.
     */
    public static int getNativeWidth() {
        return nativeWidth;
    }

    public static void setNativeWidth(int nativeWidth) {
        JDNativeManager.nativeWidth = nativeWidth;
    }


}
