// Stand-in for the ad SDK's helper com.dorrelor.common.VisibilityTracker (outside code): a small
// working replacement that tells its listener which tracked views are visible enough.
package com.dorrelor.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisibilityTracker {
    public interface VisibilityTrackerListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    public static class VisibilityChecker {
        public boolean hasRequiredTimeElapsed(long firstVisibleTime, int minTimeViewed) {
            return SystemClock.uptimeMillis() - firstVisibleTime >= minTimeViewed;
        }

        boolean isVisible(View view, int minPercentageViewed, Integer minVisiblePx) {
            Rect rect = new Rect();
            if (view == null || view.getParent() == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
                return false;
            }
            long visibleArea = (long) rect.width() * rect.height();
            long totalArea = (long) view.getWidth() * view.getHeight();
            if (totalArea <= 0) {
                return false;
            }
            if (minVisiblePx != null && minVisiblePx > 0) {
                return visibleArea >= minVisiblePx;
            }
            return 100 * visibleArea >= (long) minPercentageViewed * totalArea;
        }
    }

    private static class Tracked {
        int minPercentageViewed;
        Integer minVisiblePx;
    }

    private final Map<View, Tracked> trackedViews = new LinkedHashMap<>();
    private final VisibilityChecker checker = new VisibilityChecker();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VisibilityTrackerListener listener;
    private boolean checkScheduled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkScheduled = false;
            List<View> visible = new ArrayList<>();
            List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, Tracked> e : new ArrayList<>(trackedViews.entrySet())) {
                (checker.isVisible(e.getKey(), e.getValue().minPercentageViewed, e.getValue().minVisiblePx) ? visible : invisible).add(e.getKey());
            }
            if (listener != null) {
                listener.onVisibilityChanged(visible, invisible);
            }
        }
    };

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleVisibilityCheck();
            return true;
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The window's observer replaces the one the view had before it was attached.
            v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            scheduleVisibilityCheck();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            scheduleVisibilityCheck();
        }
    };

    public VisibilityTracker(Context context) {
    }

    public void setVisibilityTrackerListener(VisibilityTrackerListener listener) {
        this.listener = listener;
    }

    public void addView(View view, int minPercentageViewed, Integer minVisiblePx) {
        Tracked tracked = trackedViews.get(view);
        if (tracked == null) {
            tracked = new Tracked();
            trackedViews.put(view, tracked);
            view.addOnAttachStateChangeListener(attachListener);
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        tracked.minPercentageViewed = minPercentageViewed;
        tracked.minVisiblePx = minVisiblePx;
        scheduleVisibilityCheck();
    }

    public void removeView(View view) {
        if (trackedViews.remove(view) != null) {
            view.removeOnAttachStateChangeListener(attachListener);
            view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    public void clear() {
        for (View view : new ArrayList<>(trackedViews.keySet())) {
            removeView(view);
        }
        handler.removeCallbacks(check);
        checkScheduled = false;
    }

    public void destroy() {
        clear();
        listener = null;
    }

    private void scheduleVisibilityCheck() {
        if (!checkScheduled && !trackedViews.isEmpty()) {
            checkScheduled = true;
            handler.postDelayed(check, 100L);
        }
    }
}
