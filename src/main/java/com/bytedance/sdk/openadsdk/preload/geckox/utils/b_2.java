package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.Closeable;

public class b_2 {
    /**
     * Closes quietly: a null or a failing close is ignored.
     */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
