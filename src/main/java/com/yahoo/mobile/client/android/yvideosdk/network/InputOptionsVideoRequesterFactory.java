/*
 * Chooses which requester serves a set of input options, by testing their fields in a fixed order
 * and taking the first match. Each call builds a new requester that carries the caller's listeners
 * and attempt number.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

public class InputOptionsVideoRequesterFactory {

    public InputOptionsVideosRequester getInputOptionsVideosRequester(InputOptions inputOptions, YVideoInstrumentationListener listener, int attemptNumber, VideoResponseListener videoResponseListener) {
        // URL wins over every other field: options holding both a URL and a UUid list get the URL
        // requester and make no network call.
        if (!TextUtils.isEmpty(inputOptions.getVideoUrl())) {
            return new InputOptionsUrlVideosRequester(inputOptions, listener, attemptNumber, videoResponseListener);
        }

        // Only null is tested, so an empty UUid list still selects the list requester and takes
        // precedence over a metadata list.
        if (inputOptions.getVideoUUidList() != null) {
            return new InputOptionsVideosUUidListVideoRequester(inputOptions, listener, attemptNumber, videoResponseListener);
        }

        if (inputOptions.getVideoMetadataList() != null) {
            return new InputOptionsVideosMetadataListRequester(inputOptions, listener, attemptNumber, videoResponseListener);
        }

        // With no channel id and no alias, a single-UUid request is built. Either value instead
        // routes to related videos with the default start 0 and count 20.
        if (inputOptions.getChannelId() == null && inputOptions.getChannelAlias() == null) {
          return new InputOptionsUUidVideoRequester(inputOptions, listener, attemptNumber, videoResponseListener);
        } else {
            return new InputOptionsRelatedVideoRequester(inputOptions, listener, attemptNumber, videoResponseListener);
        }
    }
}
