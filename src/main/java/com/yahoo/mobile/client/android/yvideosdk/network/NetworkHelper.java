/*
 * Entry point for video fetching. getVideo asks the factory for the requester that matches the
 * input options, builds its request and starts it. getRelatedVideos skips the factory so it can
 * pass paging values. Connectivity checks are delegated to the network utility.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

public class NetworkHelper {

    public static final String TAG = NetworkHelper.class.getSimpleName();

    private InputOptionsVideoRequesterFactory mFactory;

    private YVideoNetworkUtil mNetworkUtil;

    public NetworkHelper(InputOptionsVideoRequesterFactory inputOptionsVideoRequesterFactory,
                         YVideoNetworkUtil networkUtil) {
       mFactory = inputOptionsVideoRequesterFactory;
       mNetworkUtil = networkUtil;
    }

    public YVideoFetchRequest getVideo(InputOptions inputOptions, VideoResponseListener videoResponseListener,
                                       int attemptNumber, YVideoInstrumentationListener instrumentationListener) {
       InputOptionsVideosRequester requester = mFactory.getInputOptionsVideosRequester(inputOptions,
               instrumentationListener, attemptNumber, videoResponseListener);
        // URL and metadata-list requesters have already called the listener inside this call and
        // return null, as does a single-UUid requester without a UUid.
        YVideoFetchRequest fetchRequest = requester.getVideosFetchRequest();
        if (fetchRequest != null) {
            fetchRequest.start();
        }
        // The request is already started when returned, or null when nothing was sent.
        return fetchRequest;
    }

    public YVideoFetchRequest getRelatedVideos(InputOptions inputOptions, VideoResponseListener videoResponseListener,
                                               YVideoInstrumentationListener instrumentationListener,
                                               int start, int count) {
       // The attempt number is fixed at 0 for related-video fetches.
       InputOptionsVideosRequester requester = getInputOptionsRelatedVideoRequester(inputOptions,
               instrumentationListener, 0, videoResponseListener, start, count);
        YVideoFetchRequest fetchRequest = requester.getVideosFetchRequest();
        if (fetchRequest != null) {
            fetchRequest.start();
        }
        return fetchRequest;
    }

    /**
     * Builds a new related-video requester per call, with the caller's start and count instead of
     * the defaults.
     */
    InputOptionsRelatedVideoRequester getInputOptionsRelatedVideoRequester(InputOptions inputOptions,
                                                                           YVideoInstrumentationListener instrumentationListener,
                                                                           int attemptNumber,
                                                                           VideoResponseListener videoResponseListener,
                                                                           int start, int count ) {
        return new InputOptionsRelatedVideoRequester(inputOptions, instrumentationListener,
                attemptNumber, videoResponseListener, start, count);
    }

    public boolean hasConnectivity() {
        return mNetworkUtil.hasConnectivity();
    }

    public boolean hasWifiConnectivity() {
        return mNetworkUtil.hasWifiConnectivity();
    }
}
