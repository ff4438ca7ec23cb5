/*
 * Callback notified when an update starts, reports a ConfigError, or fails.
 */
package com.yahoo.android.config.experiment;

import com.yahoo.android.config.ConfigError;

public interface UpdateListener {


    void onStart();

    void onError(ConfigError errType);

    void onFailure();

}
