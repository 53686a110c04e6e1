/*
 * Posts work to the main looper, now or after a delay, or runs it on a shared cached thread pool
 * that creates threads as needed and reuses idle ones.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void runOnMainThread(Runnable r, long delayMs) {
        mainHandler.postDelayed(r, delayMs);
    }

    public static void runInBackground(Runnable r) {
        background.execute(r);
    }
}
