package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.Closeable;

public class CloseableUtils {
    /**
     * Closes quietly: a null or a failing close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
