package com.dorrelor.nativeads;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * An ad whose impression ImpressionTracker records once its view has been visible long enough.
 */
public interface ImpressionInterface {
    boolean isImpressionRecorded();

    int getImpressionMinPercentageViewed();

    @Nullable
    Integer getImpressionMinVisiblePx();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    void setImpressionRecorded();
}
