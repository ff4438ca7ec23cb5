package com.yahoo.android.config;

/**
 * Listener for config and experiment loading callbacks.
 */
public interface ConfigListener {

    /**
     * ConfigManager waits on isReady(), not on this callback, when its policy is IgnoreLocalCache.
     */
    void onSetupFinished();

    void onLoadExperiments();

    void onError(ConfigError e);
}
