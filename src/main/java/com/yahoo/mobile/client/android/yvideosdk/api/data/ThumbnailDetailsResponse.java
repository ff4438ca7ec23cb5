package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * One size of a video's thumbnail. The tag names the size (its width, e.g. "1080").
 */
public class ThumbnailDetailsResponse {

    @SerializedName(value = "url")
    String mUrl;

    @SerializedName(value = "tag")
    String mTag;
}
