/*
 * Turns a related-videos channel response into YVideo objects, reading only the first channel
 * result. For each video it rewrites the stream url to an m3u8 form and picks a thumbnail matching
 * the screen width. It then copies title, id, timing, instrumentation, tags and tickers into a
 * YVideo builder. Every video gets the same fixed status code and message, and an absent or empty
 * result gives an empty list.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.JsonElement;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelatedVideosResponse extends ChannelResponse {

    /**
     * Stamped on every built video as its status code and status message.
     */
    private static final String SAPI_OK = "100";
    private static final String SAPI_OK_MSG = "ready";

    private static final String M3U8_EXTN = ".m3u8?";

    public List<YVideo> getRelatedVideosList() {
        List<YVideo> relatedVideoList = new ArrayList<>();
        if (isValidResponse()) {
            ChannelDetailsResponse channelDetailsResponse = mChannel.mResult[0];
            if (channelDetailsResponse.mVideos != null && channelDetailsResponse.mVideos.length > 0) {
                for (VideoDetailsResponse videoDetails : channelDetailsResponse.mVideos) {
                    String url = videoDetails.mStreamingUrl;
                    // When the url has a query and does not already contain ".m3u8?", the
                    // extension is inserted before the query, e.g. "p/v?a=b" becomes
                    // "p/v.m3u8?a=b". A url with no '?' is left unchanged.
                    String[] tokens = videoDetails.mStreamingUrl.split("\\?");
                    if (tokens.length > 1 && !url.contains(M3U8_EXTN)) {
                        url = tokens[0] + M3U8_EXTN + tokens[1];
                    }
                    // The first thumbnail, if any, is the default. With
                    // more than one, a thumbnail whose tag equals the maximum screen width as
                    // text, such as "1080", replaces it.
                    String thumbUrl = null;
                    if (videoDetails.mThumbnails != null && videoDetails.mThumbnails.length > 0) {
                        thumbUrl = videoDetails.mThumbnails[0].mUrl;
                    }
                    if (thumbUrl != null && videoDetails.mThumbnails.length > 1) {
                        String currentScreenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
                        for (ThumbnailDetailsResponse thumbDetails : videoDetails.mThumbnails) {
                            if (currentScreenWidth.equalsIgnoreCase(thumbDetails.mTag)) {
                                thumbUrl = thumbDetails.mUrl;
                                break;
                            }
                        }
                    }
                    YVideo.Builder builder = YVideo.builder();
                    // A video without a duration leaves the builder's duration unset.
                    builder.statusCode(SAPI_OK).statusMessage(SAPI_OK_MSG)
                            .title(videoDetails.mTitle)
                            .streamingUrl(url)
                            .id(videoDetails.mId)
                            .publishTime(videoDetails.mPublishTime)
                            .eventType(0)
                            .thumbnailUrl(thumbUrl)
                            .description(videoDetails.mDescription)
                            .providerName(videoDetails.mProviderName);
                    if (videoDetails.mDuration != null) {
                        builder.duration(videoDetails.mDuration.intValue());
                    }

                    if (videoDetails.mInstrument != null) {
                        builder.playlistInstrumentation(videoDetails.mInstrument);
                        // The playlist id is the context value: its text when it is a JSON
                        // primitive, its JSON text otherwise, and null when the instrument has no
                        // context.
                        JsonElement context = videoDetails.mInstrument.get("context");
                        builder.playlistId(context == null ? null : context.isJsonPrimitive() ? context.getAsString() : context.toString());
                    }
                    if (videoDetails.mTags != null) {
                        // An empty tag array becomes a new empty ArrayList; otherwise the list is
                        // a fixed-size view over the response array.
                        List<String> tags = videoDetails.mTags.length > 0 ?
                                Arrays.asList(videoDetails.mTags) : new ArrayList<String>();
                        builder.tags(tags);
                    }
                    if (videoDetails.mFinanceTicker != null) {
                        builder.financeTickers(videoDetails.mFinanceTicker);
                    }
                    relatedVideoList.add(builder.build());
                }
            }
        }
        return relatedVideoList;
    }

    /**
     * True when a channel exists with at least one result, which makes mResult[0] readable.
     */
    private boolean isValidResponse() {
        return (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0);
    }

    /**
     * Uses the same guard as isValidResponse and returns the first result's instrument text, or
     * null when there is no result.
     */
    public String getInstrumentString() {
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0) {
            return mChannel.mResult[0].mInstrument;
        }
        return null;
    }
}
