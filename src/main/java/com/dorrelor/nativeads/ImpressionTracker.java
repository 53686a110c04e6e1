/*
 * Turns visibility reports into recorded impressions. A view is tracked together with its
 * impression object, and once the view has stayed visible for that object's minimum time, the
 * impression is recorded and tracking of the view stops. The visibility tracker calls a listener
 * with the visible and invisible views, and the listener keeps one pending entry per visible view.
 * A single delayed checker then polls those entries every 250 ms until none remain. Tracked and
 * pending views are weakly keyed, so tracking alone does not keep a view alive.
 */
package com.dorrelor.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrelor.common.VisibilityTracker;
import com.dorrelor.common.VisibleForTesting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImpressionTracker {
    /**
     * Maps each view to the impression it should count; only impressions not yet recorded are ever
     * added.
     */
    @NonNull
    private final Map<View, ImpressionInterface> trackedViews;
    /**
     * Visible views still waiting out their minimum time. An entry is dropped as soon as its view
     * is reported invisible, so only unbroken visibility counts toward the minimum.
     */
    @NonNull
    private final Map<View, ImpressionEntry<ImpressionInterface>> pendingImpressions;
    @NonNull
    private final VisibilityTracker.VisibilityChecker visibilityChecker;
    @NonNull
    private final VisibilityTracker visibilityTracker;
    @Nullable
    private VisibilityTracker.VisibilityTrackerListener visibilityListener;
    @NonNull
    private final Handler handler;
    @NonNull
    private final ImpressionChecker impressionChecker;

    public ImpressionTracker(@NonNull Context context) {
        // The handler runs on the main looper, so every impression check runs on the UI thread.
        this(new WeakHashMap(), new WeakHashMap(), new VisibilityTracker.VisibilityChecker(), new VisibilityTracker(context), new Handler(Looper.getMainLooper()));
    }

    public void addView(View view, @NonNull ImpressionInterface impressionInterface) {
        // Adding the same impression again for the same view does nothing, so a timer already
        // running is not reset. A different impression first clears all tracking of the old one.
        if (this.trackedViews.get(view) != impressionInterface) {
            this.removeView(view);
            // An impression that is already recorded is not tracked again, and the view is left
            // untracked.
            if (!impressionInterface.isImpressionRecorded()) {
                this.trackedViews.put(view, impressionInterface);
                this.visibilityTracker.addView(view, impressionInterface.getImpressionMinPercentageViewed(), impressionInterface.getImpressionMinVisiblePx());
            }
        }
    }

    public void clear() {
        this.trackedViews.clear();
        this.pendingImpressions.clear();
        this.visibilityTracker.clear();
        // Posting a Runnable uses message code 0, so this cancels the check that
        // scheduleImpressionCheck queued.
        this.handler.removeMessages(0);
    }

    public void destroy() {
        this.clear();
        this.visibilityTracker.destroy();
        this.visibilityListener = null;
    }

    /**
     * Registers the listener with the visibility tracker during construction; views are only
     * reported after they are added through addView.
     */
    @VisibleForTesting
    ImpressionTracker(@NonNull Map<View, ImpressionInterface> trackedViews,
                      @NonNull Map<View, ImpressionEntry<ImpressionInterface>> pendingViews,
                      @NonNull VisibilityTracker.VisibilityChecker visibilityChecker,
                      @NonNull VisibilityTracker visibilityTracker,
                      @NonNull Handler handler) {
        this.trackedViews = trackedViews;
        this.pendingImpressions = pendingViews;
        this.visibilityChecker = visibilityChecker;
        this.visibilityTracker = visibilityTracker;
        this.visibilityListener = new VisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(@NonNull List<View> visibleViews, @NonNull List<View> invisibleViews) {
                for (View visibleView : visibleViews) {
                    ImpressionInterface impressionInterface = ImpressionTracker.this.trackedViews.get(visibleView);
                    if (impressionInterface == null) {
                        // A visible view with no tracked impression is unregistered everywhere, so
                        // the tracker stops reporting it.
                        ImpressionTracker.this.removeView(visibleView);
                    } else {
                        ImpressionEntry<ImpressionInterface> currentEntry = ImpressionTracker.this.pendingImpressions.get(visibleView);
                        // Keeping an existing entry for the same impression preserves its
                        // first-visible time. Only a new or changed impression starts the timer
                        // over.
                        if (currentEntry == null || !impressionInterface.equals(currentEntry.impression)) {
                            ImpressionTracker.this.pendingImpressions.put(visibleView, new ImpressionEntry<>(impressionInterface));
                        }
                    }
                }

                Iterator invisibleIterator = invisibleViews.iterator();
                while (invisibleIterator.hasNext()) {
                    View invisibleView = (View) invisibleIterator.next();
                    // Going invisible discards the pending entry, so the minimum time must be met
                    // again from the next visible report.
                    ImpressionTracker.this.pendingImpressions.remove(invisibleView);
                }
                // Runs even when nothing is pending; in that case the checker finds no entries and
                // does not reschedule.
                ImpressionTracker.this.scheduleImpressionCheck();
            }
        };
        this.visibilityTracker.setVisibilityTrackerListener(this.visibilityListener);
        this.handler = handler;
        this.impressionChecker = new ImpressionChecker();
    }

    @VisibleForTesting
    void scheduleImpressionCheck() {
        // At most one check is queued at a time, so repeated visibility reports within 250 ms
        // share one run.
        if (!this.handler.hasMessages(0)) {
            this.handler.postDelayed(this.impressionChecker, 250L);
        }
    }

    public void removeView(View view) {
        this.trackedViews.remove(view);
        this.removePendingView(view);
        this.visibilityTracker.removeView(view);
    }

    private void removePendingView(View view) {
        this.pendingImpressions.remove(view);
    }

    /**
     * Runs on the handler. It records every pending impression whose minimum viewing time has
     * passed, then keeps polling while any entries remain pending.
     */
    @VisibleForTesting
    class ImpressionChecker implements Runnable {
        /**
         * Reused across runs and cleared at the end of each one, so it is empty whenever a run
         * starts.
         */
        @NonNull
        private final ArrayList<View> viewsToRemove = new ArrayList();

        ImpressionChecker() {
        }

        @Override
        public void run() {
            Iterator iterator = ImpressionTracker.this.pendingImpressions.entrySet().iterator();


            while (iterator.hasNext()) {
                Map.Entry<View, ImpressionEntry<ImpressionInterface>> entry = (Map.Entry) iterator.next();
                View view = entry.getKey();
                ImpressionEntry<ImpressionInterface> impressionEntry = entry.getValue();
                // The visibility checker compares the entry's first-visible time with the
                // impression's minimum time. Because checks run every 250 ms, recording can trail
                // the minimum by up to one interval.
                if (ImpressionTracker.this.visibilityChecker.hasRequiredTimeElapsed(impressionEntry.firstVisibleTime, impressionEntry.impression.getImpressionMinTimeViewed())) {
                    impressionEntry.impression.recordImpression(view);
                    impressionEntry.impression.setImpressionRecorded();
                    this.viewsToRemove.add(view);
                }
            }

            // Removal waits until iteration ends, because removeView edits pendingImpressions and
            // would break the live entry-set iterator.
            iterator = this.viewsToRemove.iterator();

            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                ImpressionTracker.this.removeView(view);
            }

            this.viewsToRemove.clear();
            // Entries whose time has not yet passed keep the 250 ms polling going; an empty map
            // lets polling stop until the next visibility report.
            if (!ImpressionTracker.this.pendingImpressions.isEmpty()) {
                ImpressionTracker.this.scheduleImpressionCheck();
            }
        }
    }
}
