/*
 * Keeps a process-wide, ordered set of headers; init adds the app key and package name, and
 * callers get a copy, so uploads can iterate it while others change the headers.
 */
package com.base.network;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers sent with every upload.
 */
public class HeaderManager {
    private static final HeaderManager instance = new HeaderManager();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public static HeaderManager getInstance() {
        return instance;
    }

    /**
     * A null appKey removes the app_key header rather than storing null.
     */
    public void init(Context context, String appKey) {
        putHeader("app_key", appKey);
        putHeader("package_name", context.getPackageName());
    }

    /**
     * A null value removes the header.
     */
    public synchronized void putHeader(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
    }

    public synchronized Map<String, String> getHeaders() {
        // Copied under the lock so callers never iterate the live map.
        return new LinkedHashMap<String, String>(headers);
    }
}
