package com.base.log.config;

import android.content.Context;

public class ApplicationContextHolder {
    private static Context context;

    /**
     * Keeps the application context, so an Activity is not held.
     */
    public static void holdContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
