/*
 * Builds the video SDK's shared helpers for dependency injection: each provide method receives its
 * inputs as parameters and returns a ready object, and the matching CommonModule_Provide...
 * factory classes call these methods with values taken from their providers. The methods depend on
 * one another's results, so the FeatureManager feeds the network util, analytics manager, HTTP
 * client and player factory, and the network util plus requester factory feed NetworkHelper. The
 * module holds no fields; every method except the options one constructs a fresh instance on each
 * call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;

import com.yahoo.android.config.YConfig;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;

public class CommonModule {

    /**
     * The parameter is named application but is typed as any Context, and it is handed unchanged
     * to the constructor together with the FeatureManager.
     */
    YVideoNetworkUtil provideNetworkUtil(Context application, FeatureManager featureManager) {
        return new YVideoNetworkUtil(application, featureManager);
    }

    FeatureManager provideFeatureManager(Context context) {
        // Pairs the given context with the YConfig instance looked up for that same context.
        return new FeatureManager(context, YConfig.getInstance(context));
    }

    /**
     * The Application argument is not used; the result is whatever config the YVideoSdk singleton
     * holds at the moment this runs, not a new object.
     */
    YVideoSdkOptions provideYVideoSdkOptions(Application application) {
        return YVideoSdk.getInstance().getConfig();
    }

    SnoopyManager provideSnoopyManager(FeatureManager featureManager) {
        // Combines the shared YSNSnoopy instance with the FeatureManager passed in.
        return new SnoopyManager(YSNSnoopy.getInstance(), featureManager);
    }

    YSystemClosedCaptionSupport provideSystemClosedCaptionSupport() {
        return new YSystemClosedCaptionSupport();
    }

    YVideoAdsUtil provideVideoAdsUtil() {
        return new YVideoAdsUtil();
    }

    YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        return new YVideoErrorCodes(context);
    }

    YAudioManager provideAudioManager(Context context) {
        return new YAudioManager(context);
    }

    YVideoOkHttp provideVideoOkHttp(Context context, FeatureManager featureManager, YVideoSdkOptions configOptions) {
        return new YVideoOkHttp(context, featureManager, configOptions);
    }

    YExoPlayerMediaPlayerFactory provideExoPlayerMediaPlayerFactory(FeatureManager featureManager) {
        return new YExoPlayerMediaPlayerFactory(featureManager);
    }

    InputOptionsVideoRequesterFactory provideInputOptionsVideoRequesterFactory() {
        return new InputOptionsVideoRequesterFactory();
    }

    /**
     * Depends on the outputs of provideInputOptionsVideoRequesterFactory and provideNetworkUtil,
     * so those are resolved before this runs.
     */
    NetworkHelper provideNetworkHelper(InputOptionsVideoRequesterFactory factory, YVideoNetworkUtil networkUtil) {
        return new NetworkHelper(factory, networkUtil);
    }
}
