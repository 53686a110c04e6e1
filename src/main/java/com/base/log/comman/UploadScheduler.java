package com.base.log.comman;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the scheduled task on the main thread every stable interval (milliseconds).
 */
public class UploadScheduler {
    private static final UploadScheduler instance = new UploadScheduler();
    private static long stableInterval = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Runnable t = task;
            if (t != null) {
                t.run();
                handler.postDelayed(this, stableInterval);
            }
        }
    };

    public static UploadScheduler getInstance() {
        return instance;
    }

    /**
     * A new interval takes effect at once: a running schedule restarts with it. A value of 0 or
     * less is ignored.
     */
    public static void setStableInterval(long interval) {
        if (interval <= 0) {
            return;
        }
        stableInterval = interval;
        if (instance.task != null) {
            instance.handler.removeCallbacks(instance.tick);
            instance.handler.postDelayed(instance.tick, stableInterval);
        }
    }

    public void reset() {
        handler.removeCallbacks(tick);
        task = null;
    }

    public void schedule(Runnable runnable) {
        handler.removeCallbacks(tick);
        task = runnable;
        handler.postDelayed(tick, stableInterval);
    }
}
