/*
 * Declares the application-wide object graph of the video SDK. Its accessors hand out shared
 * services: the context, config, networking, caching, analytics, ads, captions, error codes and
 * the player factory. Two void methods fill the dependencies of objects that were built elsewhere.
 * plus builds a VideoContainerComponent from a VideoContainerModule for objects that belong to one
 * container.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;
import com.yahoo.mobile.client.android.yvideosdk.player.YExoPlayerMediaPlayerFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Object graph local to all resources shared in Application context
 */
public interface YVideoSdkComponent {

    /**
     * One Context serves the whole graph; anything tied to a single container comes from plus
     * instead.
     */
    Context getContext();

    NetworkHelper getNetworkHelper();

    FeatureManager getFeatureManager();

    VideoCacheManager getVideoCacheManager();

    InputOptionsVideoRequesterFactory getInputOptionsVideoRequesterFactory();

    SnoopyManager getSnoopyManager();

    YVideoSdkOptions getYVideoSdkOptions();

    YVideoAdsUtil getAdsUtil();

    PopOutManager getPopOutManager();

    YSystemClosedCaptionSupport getClosedCaptionSupport();

    YVideoNetworkUtil getNetworkUtil();

    ConnectivityManager getConnectivityManager();

    YVideoOkHttp getVideoOkHtttp();

    YVideoErrorCodes getYVideoErrorCodes();

    YExoPlayerMediaPlayerFactory getExoPlayerMediaPlayerFactory();

    // used for injection from this component into components
    void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate yVideoContinuousPlayDelegate);

    /**
     * Takes an existing manager of the VideoPresentation type and fills it in place, since the
     * method returns nothing.
     */
    void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager);

    // container is a subcomponent, keeping this assumption explicit here
    VideoContainerComponent plus(VideoContainerModule videoContainerModule);
}
