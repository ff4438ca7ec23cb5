package com.yahoo.android.config;

/**
 * Callback for config fetch progress.
 */
public interface ConfigFetchCallback {

    void onStart();

    /**
     * The error's getCode() is always one of -1, -2 or -3, the only ErrorType codes.
     */
    void onError(ConfigError configError);

    void onFinish();
}
