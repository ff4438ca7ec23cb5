package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Looper;

import com.yahoo.android.config.ConfigManager;
import com.yahoo.android.config.YConfig;

/**
 * Manages all the experiments being used in accounts model.
 */
public class AccountExperimentsManager {

    // Name of namespace associated with ASDK feature changes.
    private static final String ASDK_FEATURE_NAMESPACE = "com.yahoo.asdk";
    private static final String FEATURE_DEVICE_SIGNALS = "asdk_sendDeviceSignals";

    // Enumerated value of the feature being exposed.
    public enum Feature {
        // Sending of device signals
        DEVICE_SIGNALS("asdk_sendDeviceSignals");

        private String mFeatureName;

        Feature(String feature) {
            mFeatureName = feature;
        }

    }


    // Feature config for the ASDK namespace.
    private final ConfigManager asdkFeatureConfig;

    AccountExperimentsManager(Context context) {
        // Prepare a looper when the calling thread does not have one yet.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        asdkFeatureConfig = YConfig.getInstance(context).getManager(ASDK_FEATURE_NAMESPACE);
    }

    public boolean isFeatureEnabled(Feature feature) {
        return asdkFeatureConfig != null &&
                asdkFeatureConfig.getBoolean(feature.mFeatureName, false);
    }
}
