/*
 * Handles a video-metadata reply and, when the caller supplied its own video objects for the
 * requested ids, copies their playlist and tagging fields onto the freshly fetched videos. The
 * constructor indexes those originals by id. response() then instruments the reply, turns the body
 * into videos, logs invalid ones, merges them and hands the list to the VideoResponseListener.
 * Failed replies are only instrumented.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiCallbackListener<VideoResponse> {

    /**
     * Keyed by video id. It stays null when no originals were passed, which makes
     * updateVideoListWithPlaylistInfo return null. If two originals share an id, the later one in
     * the list wins because put replaces the earlier entry.
     */
    protected Map<String, YVideo> mOriginalMetadataMap;
    /**
     * Body of the most recent successful reply; failed replies leave it unchanged.
     */
    protected VideoResponse mVideoResponse;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> videoIds, Location userLocation, VideoResponseListener videoResponseListener, YVideoInstrumentationListener instrumentationListener, String errorTag, List<YVideo> originalYVideoList) {
        super(videoIds, userLocation, videoResponseListener, instrumentationListener, errorTag);
        // A null or empty list leaves the map null rather than empty, so no merge happens later.
        if (originalYVideoList != null && !originalYVideoList.isEmpty()) {
            mOriginalMetadataMap = new HashMap<String, YVideo>();
            for (int i = 0; i < originalYVideoList.size(); i++) {
                mOriginalMetadataMap.put(originalYVideoList.get(i).getId() , originalYVideoList.get(i));
            }
        }
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        // The superclass handles the call first; only after that are latency, status code and
        // response length read for instrumentation.
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mVideoResponse.getInstrumentString());
            // Parsing uses the request options and user location held by the superclass.
            List<YVideo> result = mVideoResponse.getVideosList(getOptions(), getLocation());
            logInvalidVideosFromList(result);
            List<YVideo> updatedVideosList = updateVideoListWithPlaylistInfo(result);
            // Falls back to the unmerged list when the merge returned null (no originals) or an
            // empty list (the server returned no videos).
            getVideoResponseListener().handleVideos(updatedVideosList == null || updatedVideosList.isEmpty() ? result : updatedVideosList);
        } else {
            // Failed replies are still instrumented, with no instrument string, and the listener
            // gets no handleVideos call here.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    /**
     * Returns null when there are no originals; otherwise a new list of the same length and order
     * as result. For example, with result [A, B] and an original only for B, the output is [A,
     * B2], where A is the same object and B2 is a rebuilt B.
     */
    List<YVideo> updateVideoListWithPlaylistInfo(List<YVideo> result) {
        List<YVideo> updatedVideosList = null;
        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {
            updatedVideosList = new ArrayList<YVideo>();
            for (int i = 0 ; i < result.size(); i++) {
                YVideo defaultYVideo = result.get(i);
                YVideo originalYVideo = mOriginalMetadataMap.get(defaultYVideo.getId());
                // A video the caller did not supply passes through as the server's own object.
                if (originalYVideo == null) {
                    updatedVideosList.add(defaultYVideo);
                    continue;
                }
                // Rebuilds the video from the server's fields, except playlistId,
                // playlistInstrumentation, financeTickers and tags, which come from the caller's
                // original. HLS closed captions and streams are applied after build through
                // chained setters. A field added to YVideo must also be copied here, or the merged
                // video loses it.
                YVideo updatedVideo = YVideo.builder()
                        .statusCode(defaultYVideo.getStatusCode())
                        .statusMessage(defaultYVideo.getStatusMessage())
                        .title(defaultYVideo.getTitle())
                        .segments(defaultYVideo.getSegments())
                        .description(defaultYVideo.getDescription())
                        .streamingUrl(defaultYVideo.getStreamingUrl())
                        .cdn(defaultYVideo.getCdn())
                        .thumbnailUrl(defaultYVideo.getThumbnailUrl())
                        .id(defaultYVideo.getId())
                        .publishTime(defaultYVideo.getPublishTime())
                        .midrollAdoptDur(defaultYVideo.getMidrollAdoptDur())
                        .duration(defaultYVideo.getDuration())
                        .lmsId(defaultYVideo.getLmsId())
                        .isrc(defaultYVideo.getIsrc())
                        .featuredArtistList(defaultYVideo.getFeaturedArtistList())
                        .directorList(defaultYVideo.getDirectorList())
                        .mainArtistList(defaultYVideo.getMainArtistList())
                        .labelList(defaultYVideo.getLabelList())
                        .showName(defaultYVideo.getShowName())
                        .providerId(defaultYVideo.getProviderId())
                        .providerName(defaultYVideo.getProviderName())
                        .eventType(defaultYVideo.getEventType())
                        .spaceId(defaultYVideo.getSpaceId())
                        .yvapAdBreaks(defaultYVideo.getYvapAdBreaks())
                        .yvapAdResponse(defaultYVideo.getYvapAdResponse())
                        .yvapCategory(defaultYVideo.getYvapCategory())
                        .yvapAdResult(defaultYVideo.getYvapAdResult())
                        .yvapAdTargeting(defaultYVideo.getYvapAdTargeting())
                        .playlistId(originalYVideo.getPlaylistId())
                        .playlistInstrumentation(originalYVideo.getPlaylistInstrumentation())
                        .financeTickers(originalYVideo.getFinanceTickers())
                        .articleUrl(defaultYVideo.getArticleUrl())
                        .tags(originalYVideo.getTags())
                        .build()
                        .setHlsClosedCaptions(defaultYVideo.getHlsClosedCaptions())
                        .setHlsStreams(defaultYVideo.getHlsStreams());

                updatedVideosList.add(updatedVideo);
            }
        }
        return updatedVideosList;
    }
}
