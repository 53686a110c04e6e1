package com.dorrelor.nativeads;

import android.os.SystemClock;

import androidx.annotation.NonNull;

/**
 * An impression waiting for its view's viewing time, with the uptime at which the view was first
 * seen visible.
 */
class ImpressionEntry<T> {
    @NonNull
    final T impression;
    long firstVisibleTime;

    ImpressionEntry(@NonNull T impression) {
        this.impression = impression;
        this.firstVisibleTime = SystemClock.uptimeMillis();
    }
}
