/*
 * Dagger factory that builds a new VideoRepository on each get(), taking every constructor
 * argument from its provider at that moment. Because the VideoRepository constructor calls
 * loadPopularVideos, each instance it builds starts with its own cached popular-videos Single.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;

import io.reactivex.Scheduler;

public final class VideoRepositoryFactory implements dagger.internal.Factory<VideoRepository> {
    private final javax.inject.Provider<Scheduler> mainSchedulerProvider;
    private final javax.inject.Provider<Scheduler> ioSchedulerProvider;
    private final javax.inject.Provider<YoutubeDataApiService> youtubeApiProvider;
    private final javax.inject.Provider<GoogleSearchSuggestionsApiService> searchApiProvider;
    private final javax.inject.Provider<com.yahoo.pineapple.util.g.SafeSubject<com.yahoo.pineapple.util.event.Event>> eventBusProvider;

    public VideoRepositoryFactory(
            javax.inject.Provider<Scheduler> mainSchedulerProvider,
            javax.inject.Provider<Scheduler> ioSchedulerProvider,
            javax.inject.Provider<YoutubeDataApiService> youtubeApiProvider,
            javax.inject.Provider<GoogleSearchSuggestionsApiService> searchApiProvider,
            javax.inject.Provider<com.yahoo.pineapple.util.g.SafeSubject<com.yahoo.pineapple.util.event.Event>> eventBusProvider) {

        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // here and fails with NullPointerException only when get() calls it.
        assert mainSchedulerProvider != null;
        this.mainSchedulerProvider = mainSchedulerProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert youtubeApiProvider != null;
        this.youtubeApiProvider = youtubeApiProvider;
        assert searchApiProvider != null;
        this.searchApiProvider = searchApiProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public VideoRepository get() {
        // Arguments follow the constructor's order: main scheduler, then io scheduler, then
        // YouTube API, then search API, then event bus. Both scheduler providers have the same
        // type, so the compiler cannot catch them being swapped.
        VideoRepository result = new VideoRepository(
                mainSchedulerProvider.get(),
                ioSchedulerProvider.get(),
                youtubeApiProvider.get(),
                searchApiProvider.get(),
                eventBusProvider.get());
        return result;
    }

    /**
     * Only forwards to the constructor and caches nothing, so each call returns a distinct
     * factory.
     */
    public static dagger.internal.Factory<VideoRepository> create(
            javax.inject.Provider<Scheduler> mainSchedulerProvider,
            javax.inject.Provider<Scheduler> ioSchedulerProvider,
            javax.inject.Provider<YoutubeDataApiService> youtubeApiProvider,
            javax.inject.Provider<GoogleSearchSuggestionsApiService> searchApiProvider,
            javax.inject.Provider<com.yahoo.pineapple.util.g.SafeSubject<com.yahoo.pineapple.util.event.Event>> eventBusProvider) {
        return new VideoRepositoryFactory(
                mainSchedulerProvider,
                ioSchedulerProvider,
                youtubeApiProvider,
                searchApiProvider,
                eventBusProvider);
    }
}
