/*
 * Holds the one JMConfiguration that uploads read; init replaces it, and getConfiguration returns
 * null until init has run.
 */
package com.base.log.config;

import android.content.Context;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    /**
     * Volatile so a configuration set on one thread is seen by the upload thread.
     */
    private volatile JMConfiguration configuration;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context, JMConfiguration configuration) {
        this.configuration = configuration;
    }

    public JMConfiguration getConfiguration() {
        return configuration;
    }
}
