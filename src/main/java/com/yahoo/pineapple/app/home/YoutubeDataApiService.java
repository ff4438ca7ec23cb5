/*
 * Retrofit interface for the YouTube Data API. It can search video ids by keywords, fetch details
 * for given ids, or fetch the most popular chart. Every query is fixed to the US region and at
 * most 50 results, and each call emits once or fails.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeDataApiService {

    /**
     * Keywords go into the q query parameter.
     */
    @GET("search?" +
            "part=id&" +
            "type=video&" +
            "videoSyndicated=true&" +
            "regionCode=US&" +
            "maxResults=50")
    Single<List<VideoId>> searchVideoIdsByKeywords(@Query("q") String keywords);

    /**
     * Takes the ids as one String, so several ids must be joined by commas before the call.
     */
    @GET("videos?" +
            "part=id, snippet, contentDetails&" +
            "regionCode=US&" +
            "maxResults=50")
    Single<List<Video>> videoDetailsByIds(@Query("id") String videoIds);

    @GET("videos?" +
            "part=id, snippet, contentDetails&" +
            "chart=mostPopular&" +
            "regionCode=US&" +
            "maxResults=50")
    Single<List<Video>> popularVideos();

}
