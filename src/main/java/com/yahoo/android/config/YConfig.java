/*
 * Defines the config entry point: getInstance returns what ExperimentManager.getInstance2 gives
 * for the context, and the abstract methods hand out per-namespace ConfigManager objects and
 * control caching, timeouts, listeners and enabling. ConfigManager polls isReady here while
 * waiting under IgnoreLocalCache.
 */
package com.yahoo.android.config;

import android.content.Context;

import com.yahoo.android.config.experiment.ExperimentManager;

public abstract class YConfig {

    public static YConfig getInstance(Context context) {
        return ExperimentManager.getInstance2(context);
    }

    public abstract ConfigManager getManager(String namespace);

    public abstract ConfigManager getManager(String namespace, ConfigManager.LocalCachePolicy cachePolicy);

    public abstract YConfig withOverride(String namespace, String conditionScript);

    public abstract void clearCache();

    public abstract void setTimeoutMs(long msTimeOut);

    public abstract void addListener(ConfigListener listener);

    public abstract void setEnabled(boolean isEnabled);

    public abstract ConfigManager getDefaultManager();

    /**
     * Returns true when initial load is done and false if setup has not yet completed.
     */
    public abstract boolean isReady();

}
