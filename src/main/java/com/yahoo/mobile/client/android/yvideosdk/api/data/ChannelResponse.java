package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Root of a channel response: the channel's result list, each entry a channel with its videos.
 */
public class ChannelResponse {

    @SerializedName(value = "channel")
    Channel mChannel;

    public static class Channel {
        @SerializedName(value = "result")
        ChannelDetailsResponse[] mResult;
    }
}
