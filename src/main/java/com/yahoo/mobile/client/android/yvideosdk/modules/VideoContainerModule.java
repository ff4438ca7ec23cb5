/*
 * Provides three values for a video container: a new Comscore ads logger built around a fresh
 * ComScore and the given FeatureManager, the SDK's background Handler, and the ad id from the SDK
 * config. The last two read the YVideoSdk passed in on each call instead of holding state.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.ComScore;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;

public class VideoContainerModule {

    @VideoContainerScope
    YAdsComscoreLogger provideAdsComscoreLogger(final FeatureManager featureManager) {
        // Builds a new logger and ComScore on every call.
        return new YAdsComscoreLogger(new ComScore(), featureManager);
    }

    @VideoContainerScope
    Handler provideBackgroundHandler(final YVideoSdk sdk) {
        return sdk.getBackgroundHandler();
    }

    @VideoContainerScope
    int provideYvapId(final YVideoSdk sdk) {
        return sdk.getConfig().getYvapAdId();
    }
}
