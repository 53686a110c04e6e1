/*
 * Robolectric tests for ImpressionTracker timing. A 100×100 view is tracked with an impression
 * that needs 50% visible for 1000 ms, and the main looper is advanced by set amounts to see when
 * recordImpression runs. One test expects a single record after the minimum time; the other
 * expects hiding the view to restart the count.
 */
package com.dorrelor.nativeads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    private int recorded;
    private boolean recordedFlag;
    private View view;
    /**
     * recorded counts calls of recordImpression, so a value above 1 would show a repeated record.
     * recordedFlag is what the tracker set through setImpressionRecorded and reads back through
     * isImpressionRecorded.
     */
    private final ImpressionInterface impression = new ImpressionInterface() {
        public boolean isImpressionRecorded() { return recordedFlag; }
        public int getImpressionMinPercentageViewed() { return 50; }
        public Integer getImpressionMinVisiblePx() { return null; }
        public int getImpressionMinTimeViewed() { return 1000; }
        public void recordImpression(View v) { recorded++; }
        public void setImpressionRecorded() { recordedFlag = true; }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        new ImpressionTracker(activity).addView(view, impression);
    }

    @Test
    public void recordsOnceAfterTheViewWasVisibleForItsMinimumTime() {
        // 800 ms falls short of the 1000 ms minimum, 1300 ms in total passes it, and 3000 ms more
        // leave the count at 1.
        idle(800);
        assertEquals(0, recorded);
        idle(500);
        assertEquals(1, recorded);
        idle(3000);
        assertEquals(1, recorded);
    }

    @Test
    public void hidingTheViewStartsTheViewingTimeOver() {
        idle(700);
        // The view is visible for 700 ms, then gone for 300 ms. After it returns, 700 ms visible
        // is not enough even though 1700 ms have passed in total; 1300 ms visible is.
        view.setVisibility(View.GONE);
        idle(300);
        view.setVisibility(View.VISIBLE);
        idle(700);
        assertEquals(0, recorded);
        idle(600);
        assertEquals(1, recorded);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
