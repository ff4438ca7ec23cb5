/*
 * Wraps the YouTube data API and the search suggestion service for the home feed. Popular videos
 * are held as one cached Single, built in the constructor and rebuilt by loadPopularVideos. The
 * search, video details and suggestions methods each return a fresh API call with no caching.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Single;
import io.reactivex.Scheduler;

import java.util.List;

public class VideoRepository {
    private final YoutubeDataApiService youtubeApi;
    private final GoogleSearchSuggestionsApiService searchApi;
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    /**
     * Replaced rather than refreshed by loadPopularVideos, so anyone already holding the old
     * Single keeps its cached result.
     */
    private Single<List<Video>> popularVideos;

    public VideoRepository(Scheduler mainScheduler,
                           Scheduler ioScheduler,
                           YoutubeDataApiService youtubeApi,
                           GoogleSearchSuggestionsApiService searchApi,
                           SafeSubject<Event> eventBus) {

        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.youtubeApi = youtubeApi;
        this.searchApi = searchApi;

        loadPopularVideos();
    }

    /**
     * Populates the popularVideos field
     */
    public void loadPopularVideos() {
        // cache() shares one upstream call among all subscribers and replays its result, including
        // a failure, to later subscribers until this method runs again.
        popularVideos = youtubeApi.popularVideos().cache();
    }

    public Single<List<Video>> getPopularVideos() {
        return popularVideos;
    }

    public Single<List<VideoId>> searchVideoIds(String query) {
        return youtubeApi.searchVideoIdsByKeywords(query);
    }

    public Single<List<Video>> fetchVideoDetails(String videoIds) {
        return youtubeApi.videoDetailsByIds(videoIds);
    }

    public Single<String> searchSuggestions(String keyword) {
        return searchApi.searchSuggestionsByKeyword(keyword);
    }

}
